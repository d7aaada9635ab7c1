/*
 * Shows a full-screen black error overlay in a focusable popup while the caller passes show as
 * true. The overlay holds an alert icon, an optional bold title, a message, a retry button and an
 * optional cancel button. It keeps no visibility state of its own, and neither callback hides it,
 * so the caller must recompose with show set to false to close it. The message is normalized
 * before display, so known key strings and null both end up as localized text.
 */
package app.error

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

/**
 * Title and message defaults are read from string resources only when the caller omits them. An
 * explicit null or empty title still hides the heading, and a null message falls back to the
 * generic text further down.
 */
@Composable
fun ErrorDialog(
    show:Boolean,
    title:String? = stringResource(R.string.title_generic_error),
    message:String? = stringResource(R.string.message_generic_error),
    onRetry:()->Unit = {},
    onCancel:()->Unit = {},
    retryText:String? = null,
    cancelText:String? = null,
    showCancel:Boolean? = true
) {
    // Holds the resolved message for the current composition only and is reassigned on every
    // recomposition of the popup content.
    var messageText:String? = null
    // When show is false nothing is emitted, so the popup leaves composition and its content is
    // discarded.
    if(show) {
        // Focusable lets key input reach the buttons instead of the screen behind, and back press
        // does not dismiss it, so it stays until show turns false.
        Popup(
            alignment = Alignment.Center,
            properties = PopupProperties(focusable = true, dismissOnBackPress = false)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.Center)
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_alert),
                            contentDescription = null,
                            modifier = Modifier
                                .size(80.dp)
                                .align(Alignment.CenterHorizontally)
                        )

                        // Both null and an empty string skip the title, which leaves the message
                        // directly below the icon.
                        if( !title.isNullOrEmpty())
                        RobotoText(
                            text = title,
                            modifier = Modifier
                                .padding(top=30.dp)
                                .align(Alignment.CenterHorizontally),
                            colorRes = R.color.text_white,
                            textSize = 22,
                            fontWeight = FontWeight.Bold
                        )

                        // Known error keys are replaced by their localized messages
                        messageText = when(message) {
                            "Network Error" -> stringResource(R.string.network_error)
                            "Unknown Error" -> stringResource(R.string.message_generic_error)
                            else -> message
                        }

                        // For example, "Network Error" shows the network_error resource, null
                        // shows the generic message, and any other string is shown as given.
                        RobotoText(
                            text = messageText ?: stringResource(R.string.message_generic_error),
                            modifier = Modifier
                                .padding(start = 150.dp, end = 150.dp, top = 30.dp)
                                .align(Alignment.CenterHorizontally),
                            colorRes = R.color.text_white,
                            textSize = 18,
                            fontWeight = FontWeight.Normal
                        )

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 30.dp),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Column {
                                // The label falls back to a fixed default only when retryText is
                                // null, so an empty retryText is kept and shows an empty label.
                                TextButton(
                                    text = retryText ?: "REINTENTAR",
                                    onClick = { onRetry() },
                                    modifier = Modifier
                                        .width(350.dp),
                                    colors = AppStyles.redButtonColors(),
                                    contentPadding = PaddingValues(vertical = 8.dp)
                                )

                                // showCancel is nullable, so only an explicit true shows this
                                // button, and null behaves like false.
                                if( showCancel == true)
                                    TextButton(
                                        text = cancelText ?: "CANCELAR",
                                        onClick = { onCancel() },
                                        modifier = Modifier
                                            .width(350.dp),
                                        colors = AppStyles.grayButtonColors(),
                                        contentPadding = PaddingValues(vertical = 8.dp)
                                    )
                            }
                        }
                    }
                }
            }
        }
    }
}
