/*
 * Renders a full-screen purchase modal for one episode. It shows a footer whose callback invokes
 * navBack, a translated heading, the episode title in bold and its original title in parentheses,
 * and then either a purchase section or a policy section. All strings come from translate on the
 * SessionRepository singleton's sdk. Every size is scaled through scaledDp or scaledSp against the
 * current context.
 */
package app.season.purchase

import payway2.PlanSelectorFooter
import android.text.Html
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.content.Content
import app.ui.theme.ThemeSurface
import app.config2.SessionRepository
import app.catalog.ButtonInfo
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp

// Purchase buttons are only shown when the last button is purchasable; otherwise the payment policies are shown.
@Composable
fun showPaymentModal(episode: Content,
                     buttons: List<ButtonInfo>,
                     navBack: () -> Unit) {
    val context = LocalContext.current
    val language = SessionRepository.getInstance().sdk
    // buttons.last() throws on an empty list, so callers must pass at least one button. A null
    // purchasable counts as false and leads to the policy text.
    val orDefault = (buttons.last().purchasable == true)
    ThemeSurface {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = scaledDp(80, context), vertical = scaledDp(48, context)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PlanSelectorFooter { navBack() }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = scaledDp(43, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = language.translate("suscriptionVod_modal_title_label"), fontSize = scaledSp(40, context), textAlign = TextAlign.Center)
                Text(text = episode.titleEpisode, modifier = Modifier.padding(top = scaledDp(53, context)), fontSize = scaledSp(40, context), fontWeight = FontWeight.Bold)
                val titleOriginal = episode.titleOriginal
                // Wraps the original title in parentheses, so "Pilot" appears as "(Pilot)". The
                // bottom padding separates it from the buttons or the policy text below.
                Text(text = "($titleOriginal)", modifier = Modifier.padding(bottom = scaledDp(90, context)), fontSize = scaledSp(40, context))
                if (orDefault) {
                    // Each button, in list order, gets its own EpisodePurchaseButton bound to the
                    // same episode.
                    val iterator = buttons.iterator()
                    while (iterator.hasNext()) {
                        EpisodePurchaseButton(iterator.next(), episode)
                    }
                } else {
                    Text(text = language.translate("android_message_payway_policies_title"), fontSize = scaledSp(40, context), fontWeight = FontWeight.Bold)
                    // The translated description is parsed as HTML and then turned into a plain
                    // String with toString, so the markup is removed and only its text is shown.
                    Text(text = Html.fromHtml(language.translate("android_message_payway_policies_description"), 63).toString(),
                        modifier = Modifier.widthIn(max = scaledDp(780, context)),
                        fontSize = scaledSp(36, context)
                    )
                }
            }
        }
    }
}
