/*
 * Renders a full-screen call-center offer modal with a header row and a centered column below it.
 * The header Box overlays a logo and a focusable back control, and the column below holds five
 * translated text blocks and a close button. Every label comes from localize, which can prefix the
 * key with the modal name, and then passes through toPlainText to remove HTML. All sizes go
 * through scaledDp and scaledSp with the current context. The single onBack callback is wired to
 * both the back control and the close button, and the only state kept is TopBar's focus flag.
 */
package app.subscription

import androidx.compose.ui.text.font.FontWeight
import android.text.Html
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.config2.SessionRepository
import app.error.AppStyles
import app.error.TextButton
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.ThemeSurface
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

/**
 * Subscription modal that offers contacting the call center.
 */
@Composable
fun OfferScreen(
    onBack: () -> Unit,
    modalName: String? = null
) {
    // Each scaledDp and scaledSp call below needs this context to turn the design numbers into
    // on-screen sizes.
    val context = LocalContext.current

    ThemeSurface {

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Box stacks the logo and the top bar in the same space. The logo sits at the top
            // start through its own padding, and TopBar fills the width and pushes its chip to the
            // end, so neither shifts the other.
            Box(modifier = Modifier.fillMaxWidth()) {

                ClaroLogo()

                TopBar(onBack)
            }

            // The content column has a fixed scaled width. Children using fillMaxWidth therefore
            // span 831 scaled units, not the screen, and the top padding places them below the
            // header.
            Column(
                modifier = Modifier
                    .width(scaledDp(831, context))
                    .padding(top = scaledDp(67, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // With modalName "premium", the lookup key becomes
                // "premium_subscription_modal_title_OfferCallCenter_label". With a null or blank
                // name, the bare key is used.
                Text(
                    text = localize("subscription_modal_title_OfferCallCenter_label", modalName).toPlainText(),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = scaledSp(40, context),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(47, context)
                )

                Text(
                    text = localize("subscription_modal_description_OfferCallCenter_label", modalName).toPlainText(),
                    modifier = Modifier
                        .width(scaledDp(690, context))
                        .padding(top = scaledDp(88, context)),
                    fontSize = scaledSp(32, context),
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(38, context)
                )

                Text(
                    text = localize("subscription_modal_titleNumber_OfferCallCenter_label", modalName).toPlainText(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = scaledDp(64, context)),
                    fontSize = scaledSp(32, context),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(38, context)
                )

                Text(
                    text = localize("subscription_modal_number_OfferCallCenter_label", modalName).toPlainText(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = scaledDp(32, context)),
                    fontSize = scaledSp(36, context),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(42, context)
                )

                // The 109 bottom padding sets the gap between the note and the close button.
                Text(
                    text = localize("subscription_modal_note_OfferCallCenter_label", modalName).toPlainText(),
                    modifier = Modifier
                        .width(scaledDp(510, context))
                        .padding(top = scaledDp(40, context), bottom = scaledDp(109, context)),
                    fontSize = scaledSp(32, context),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(38, context)
                )

                // The Box limits TextButton to 544 scaled units. The close label is passed as
                // returned by localize, without toPlainText, so any markup in it is not stripped.
                Box(modifier = Modifier.width(scaledDp(544, context))) {
                    TextButton(
                        text = localize("subscription_modal_option_button_close", modalName),
                        onClick = onBack,
                        textStyle = TextStyle(
                            fontSize = scaledSp(36, context),
                            fontWeight = FontWeight.SemiBold
                        ),
                        shape = RoundedCornerShape(scaledDp(14, context))
                    )
                }
            }
        }
    }
}

/**
 * Back chip at the top end of the header. Focus changes drive the scale animation, and selecting
 * the chip calls onBack.
 */
@Composable
fun TopBar(onBack: () -> Unit) {

    val context = LocalContext.current
    val sdk = SessionRepository.getInstance().sdk
    // Both colour lookups below are always called with true, so the chip uses the same colours
    // whether it is focused or not.
    val colors = AppStyles.welcomeButtonColors()
    var focused by remember { mutableStateOf(false) }
    // Enlarges the back button while it holds focus
    val scale by animateFloatAsState(
        if (focused) 1.15f else 1f
    )

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Modifier order matters here. scale comes first, so the whole chip grows, background and
        // padding included. The outer padding positions the chip, the background is drawn inside
        // that padding, and the inner padding surrounds the icon and label. onFocusChanged sits
        // before focusable so it observes that focus target.
        Row(
            modifier = Modifier
                .scale(scale)
                .padding(top = scaledDp(55, context), end = scaledDp(80, context))
                .background(
                    colors.backgroundColor(true).value,
                    RoundedCornerShape(scaledDp(6.6, context))
                )
                .padding(horizontal = scaledDp(24, context), vertical = scaledDp(9, context))
                .onFocusChanged { focused = it.isFocused }
                .composed {
                    // The click handler calls the same onBack that the close button uses.
                    clickable(enabled = true, onClickLabel = null, role = null, onClick = onBack)
                }
                .focusable()
        ) {
            Image(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "back",
                modifier = Modifier.size(scaledDp(28, context))
            )
            // The label is translated directly through sdk.translate rather than localize, so it
            // ignores the modal name and is not HTML-stripped.
            Text(
                text = sdk.translate("top_head_option_button_return"),
                modifier = Modifier.padding(start = scaledDp(21.5, context)),
                color = colors.contentColor(true).value,
                fontSize = scaledSp(29, context),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Logo shown at the header's top start, inset 91 by 53 scaled units, drawn as a 51-unit square.
 */
@Composable
fun ClaroLogo() {

    val context = LocalContext.current
    val sdk = SessionRepository.getInstance().sdk

    Box(
        modifier = Modifier.padding(
            start = scaledDp(91, context),
            top = scaledDp(53, context)
        )
    ) {
        // Coil loads whatever getAsset returns, so the header is laid out before the image
        // arrives.
        AsyncImage(
            model = sdk.getAsset("claro_logo_red_white"),
            contentDescription = "logo",
            modifier = Modifier.size(scaledDp(51, context))
        )
    }
}

/**
 * Strips markup from translated strings and decodes entities, so "<b>Call</b> &amp; wait" becomes
 * "Call & wait". The flagged fromHtml overload needs API 24 or higher.
 */
fun String.toPlainText(): String =
    android.text.Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT).toString()


/**
 * Picks the translation key and resolves it. For modal "premium" and template "x", it returns
 * translate("premium_x"). A null, empty or whitespace-only modal returns translate("x"). If the
 * prefixed key has no translation, the result is whatever translate gives for it; there is no
 * retry with the bare key.
 */
fun localize(template: String, modal: String?): String {
    val sdk = SessionRepository.getInstance().sdk

    return if (!modal.isNullOrBlank()) {
        sdk.translate("${modal}_${template}")
    } else {
        sdk.translate(template)
    }
}
