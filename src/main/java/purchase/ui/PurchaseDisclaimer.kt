/*
 * Shows one translated disclaimer line in a full-width padded column. Its padding and text size
 * pass through scaledDp and scaledSp with the current context.
 */
package purchase.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

/**
 * The translated notice shown where the title cannot be bought on this device. An empty
 * translation draws nothing.
 */
@Composable
fun PurchaseDisclaimer(textSize: Float, alignment: Alignment.Horizontal, maxLines: Int) {
    // The translation is looked up again on every recomposition, since nothing remembers it.
    val text = SessionRepository.getInstance().sdk.translate("vcard_purchase_disclaimer_label")
    // Returning here emits no layout at all, so the 12 padding is not reserved either.
    if (text.isEmpty()) return
    val context = LocalContext.current
    // alignment places the text horizontally inside the full-width column.
    Column(modifier = Modifier.fillMaxWidth().padding(scaledDp(12f, context)), horizontalAlignment = alignment) {
        // Text longer than maxLines is cut off, because no overflow is set and Compose clips by
        // default.
        Text(
            text = text,
            color = colorResource(R.color.text_white),
            fontSize = scaledSp(textSize, context),
            maxLines = maxLines
        )
    }
}
