/*
 * Builds one back stack and starts it in a single call: the navigation screen at the bottom, then
 * a content detail screen and a payment screen on top when the flow calls for them. The order of
 * the addNextIntent calls sets the stack order, so going back from payment returns to the content
 * card, then to navigation.
 */
package navigation

import android.app.Activity
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import app.catalog.model.FavoriteActionData
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import enums.FlowToUpdateNav

/**
 * Starts the navigation stack for [flow], adding the content and payment screens
 * when they apply, and finishes [context], which has to be an activity.
 */
fun startNavigation(context: Context, flow: FlowToUpdateNav) {
    val stackBuilder = TaskStackBuilder.create(context)
    stackBuilder.addParentStack(NavigationActivity::class.java)
    val navigationIntent = Intent(context, NavigationActivity::class.java)
    navigationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    stackBuilder.addNextIntentWithParentStack(navigationIntent)

    var contentIntent: Intent? = null
    var result: Intent? = null

    // Only an explicit false adds the content screen. A null contentIsLive skips it, as true does,
    // and so does an empty groupId.
    if (flow.contentIsLive == false && flow.groupId.isNotEmpty()) {
        contentIntent = Intent(context, ContentActivity::class.java)
        contentIntent.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_group_id", flow.groupId)
            // navType 1 (a favourite asked for while signed out) also passes that favourite to add.
            if (flow.navType == 1) {
                putExtra("extra_action_favorite", FavoriteActionData(0, flow.groupId))
            }
        }
    }

    if (contentIntent != null) {
        stackBuilder.addNextIntent(contentIntent)
    }

    // navType 4 adds the payment screen whether or not the content screen was added.
    if (flow.navType == 4) {
        result = Intent(
            context, PaymentActivity::class.java
        )
        result!!.apply {
            addFlags(
                Intent.FLAG_ACTIVITY_FORWARD_RESULT
            )
            putExtra("extra_type_flow_user", true)
            putExtra(
                "extra_is_plan_selector_flow", flow.isPlanSelectorFlow
            )
            // An unknown contentIsLive (null) reaches the payment screen as false.
            putExtra(
                "extra_content_is_live", flow.contentIsLive ?: false
            )

            if (flow.groupId.isNotEmpty()) {
                putExtra("extra_group_id", flow.groupId)
            }

            flow.buttonInfo?.let {
                putExtra("extra_purchasebutton", it)
            }
        }
    }

    if (result != null) {
        stackBuilder.addNextIntent(result!!)
    }

    // The last intent added is the screen shown. A context that is not an activity makes the cast
    // on the next line throw after the activities have started.
    stackBuilder.startActivities()
    (context as Activity).finish()
}
