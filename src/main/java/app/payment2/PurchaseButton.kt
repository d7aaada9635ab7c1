package app.payment2

import android.content.Context
import android.content.Intent
import app.catalog.ButtonInfo
import app.catalog.CardTitle
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity

/**
 * A purchase offer the user picked. Clicking it opens the payment screen on the checkout of this
 * one button, with the extras PaymentActivity reads for that flow.
 */
class PurchaseButton(
    private val context: Context,
    private val buttonInfo: ButtonInfo,
    private val isSeries: Boolean,
    private val groupId: String?,
    private val accessCodeEnabled: Boolean,
    private val contentMetadata: CardTitle? = null
) {
    fun onPurchaseClicked() {
        val intent = Intent(context, PaymentActivity::class.java).apply {
            // A result set by the payment screen goes to the caller of the current activity.
            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            putExtra("extra_type_fragment", "CHECKOUT")
            putExtra("extra_purchasebutton", buttonInfo)
            putExtra("content_is_series", isSeries)
            putExtra("extra_group_id", groupId)
            putExtra("extra_access_code_enable", accessCodeEnabled)
            putExtra("extra_content_metadata", contentMetadata)
        }
        context.startActivity(intent)
    }
}
