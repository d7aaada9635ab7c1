package app.suspended

import android.text.Html
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.config2.SessionRepository
import app.contentlabel.dpToPxFloat
import app.contentlabel.spToPx
import app.ui.theme.ThemeSurface
import coil.compose.AsyncImage

/**
 * This is the full-screen suspended notice. All texts come from sdk.translate keys, and every size
 * goes through dpToPxFloat or spToPx.
 */
@Composable
fun SuspendedAccountContent() {
    val context = LocalContext.current
    val sdk = SessionRepository.instance.sdk
    ThemeSurface {
        // Everything is centered horizontally: the logo row first, then the text block 89 below
        // it.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BrandLogo()
            Column(
                modifier = Modifier
                    .padding(top = 89.dpToPxFloat(context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is wider than the body lines, 1389 against 831.
                Text(
                    text = sdk.translate("suspended_modal_title_label"),
                    modifier = Modifier.width(1389.dpToPxFloat(context)),
                    fontSize = 48.spToPx(context),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 57.spToPx(context)
                )
                Text(
                    text = sdk.translate("suspended_modal_description_label"),
                    modifier = Modifier
                        .width(831.dpToPxFloat(context))
                        .padding(top = 80.dpToPxFloat(context)),
                    fontSize = 32.spToPx(context),
                    textAlign = TextAlign.Center,
                    lineHeight = 38.spToPx(context)
                )
                // The markup is parsed and then flattened with toString(), so only plain text is
                // shown and any styling or links are dropped.
                Text(
                    text = Html.fromHtml(
                        sdk.translate("suspended_modal_scope_label"),
                        Html.FROM_HTML_MODE_COMPACT
                    ).toString(),
                    modifier = Modifier
                        .width(831.dpToPxFloat(context))
                        .padding(top = 38.dpToPxFloat(context)),
                    fontSize = 32.spToPx(context),
                    textAlign = TextAlign.Center,
                    lineHeight = 38.spToPx(context)
                )
                Text(
                    text = sdk.translate("suspended_modal_number_callCenter_label"),
                    modifier = Modifier
                        .width(831.dpToPxFloat(context))
                        .padding(top = 80.dpToPxFloat(context)),
                    fontSize = 36.spToPx(context),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 42.spToPx(context)
                )
            }
        }
    }
}


/**
 * The logo row is indented 91 from the start and 52 from the top.
 */
@Composable
fun BrandLogo() {
    val context = LocalContext.current
    val sdk = SessionRepository.instance.sdk

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 91.dpToPxFloat(context), top = 52.dpToPxFloat(context))
    ) {
        // The logo is drawn only when the asset is non-null and non-empty. The padded row is kept
        // either way, so the text block below does not move.
        val logoImg = sdk.getAsset("claro_logo_red_white")

        if (!logoImg.isNullOrEmpty()) {
            AsyncImage(
                model = logoImg,
                contentDescription = "logo_image",
                modifier = Modifier.size(51.dpToPxFloat(context))
            )
        }
    }
}
