/*
 * Shows a modal dialog with rounded corners that holds VoiceResultContent, passing its four texts
 * and two click callbacks straight through, and only while visible is true.
 */
package app.error

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import app.contentlabel.scaledDp

@Composable
fun AlertDialog(
    visible: Boolean,
    title: String = "",
    subtitle: String = "",
    description: String = "",
    footer: String = "",
    onDescriptionClick: () -> Unit = {},
    onFooterClick: () -> Unit = {},
) {
    val context = LocalContext.current
    if (visible) {
        // The dismiss request is ignored, so back or an outside tap does not close the dialog; it
        // goes away only when the caller sets visible to false.
        Dialog(onDismissRequest = {}) {
            Surface(
                shape = RoundedCornerShape(scaledDp(8, context)),
            ) {
                VoiceResultContent(
                    context = context,
                    title = title,
                    subtitle = subtitle,
                    description = description,
                    onDescriptionClick = onDescriptionClick,
                    footer = footer,
                    onFooterClick = onFooterClick,
                )
            }
        }
    }
}
