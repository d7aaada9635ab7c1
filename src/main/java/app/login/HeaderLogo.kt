/*
 * Draws a header at the top of the screen: a logo image looked up from the SDK's assets and, when
 * a back handler is given, a back button stacked in the same full-width box. A modifier passed by
 * the caller replaces the default scaled padding for that element.
 */
package app.login

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.config2.SessionRepository
import app.contentlabel.toScaledDp
import app.error.BackButton

@Composable
fun showLogo(
    containerModifier: Modifier? = null,
    backButtonModifier: Modifier? = null,
    handleBack: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val configuration = SessionRepository.instance.sdk
    
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            // A null or empty asset name skips the logo, so only the back button, if any, is
            // drawn.
            val  fileName = configuration.getAsset("claro_logo_red_white")
            if (!fileName.isNullOrEmpty()){
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .then(containerModifier ?: Modifier.padding(start = 91.toScaledDp(context), top = 33.toScaledDp(context))),
                    contentAlignment = Alignment.TopCenter
                ) {
                    ShowImagePng(fileName, "logo_image", Modifier.height(51.toScaledDp(context)))
                }
            }
            // Without a handler no button is drawn, and the header shows just the logo.
            if (handleBack !=null){
                BackButton(
                    handleBack,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .then(backButtonModifier ?: Modifier.padding(top = 34.toScaledDp(context), end = 74.toScaledDp(context)))
                    )
            }
        }
}
