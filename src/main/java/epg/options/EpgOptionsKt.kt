/*
 * Lays out the EPG options screen in Compose: a black full-screen column with a right-aligned bar
 * of exit and return buttons, and below it a centred column of option sections whose labels come
 * from sdk.translate keys. Each button forwards to one ScreenActionListener method, and
 * restartTimerContinuePlayback is passed on to every TextButton. The event-options section appears
 * only when the event has a non-empty eventAlfId, and the favourites button only when there is a
 * current user. A local flag shared by the section buttons swallows the first click on any of
 * them.
 */
package epg.options

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alrarix.clarovideo_atv.R

import app.content.Event
import app.config2.SessionRepository
import app.ui.compose.RobotoText
import app.channeloptions.TextButton

@Composable
fun EpgOptionsContent(event: Event, optionsListener: ScreenActionListener, restartTimerContinuePlayback: () -> Unit) {
    // The first click on a selector button is ignored
    var isClickAction = false
    val sdk = SessionRepository.getInstance().sdk
    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .padding(top = 10.dp, end = 50.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            Row {
                // The exit button calls onCloseGuide, and the return button, drawn with the back
                // icon, calls onRetry.
                ButtonTop(sdk.translate("top_head_option_button_exit"), { optionsListener.onCloseGuide() })
                Spacer(modifier = Modifier.width(20.dp))
                ButtonTop(
                    sdk.translate("top_head_option_button_return"),
                    { optionsListener.onRetry() },
                    R.drawable.ic_back
                )
            }
        }
        Box(
            modifier = Modifier.fillMaxSize().padding(bottom = 80.dp),
            contentAlignment = Alignment.Center
        ) {
            Column {
                val alf = event.eventAlfId
                // isNullOrEmpty().not() is true only for a non-null, non-empty id; for null or an
                // empty id the whole event-options section, title and spacer included, is skipped.
                if (alf.isNullOrEmpty().not()) {
                    val eventTitle = sdk.translate("optionsSelector_modal_title_label")
                    RobotoText(
                        text = eventTitle,
                        modifier = Modifier.padding(vertical = 10.dp).align(Alignment.CenterHorizontally),
                        R.color.text_white,
                        20,
                        fontWeight = FontWeight.Bold
                    )
                    // The flag is shared, so whichever of the three gated buttons is clicked first
                    // only sets isClickAction; clicking the category selector and then this button
                    // calls onItemChosen(event) on that second click. As a plain local, not
                    // remembered, it starts at false again whenever this function recomposes.
                    TextButton(
                        textButton = sdk.translate("playingLive_miniEpg_option_button_menuOptions"),
                        onClick = {
                            if (isClickAction) {
                                optionsListener.onItemChosen(event)
                            } else {
                                isClickAction = true
                            }
                        },
                        restartTimerContinuePlayback)
                    Spacer(modifier = Modifier.height(10.dp))
                }
                val eventTitle = sdk.translate("filterSelector_modal_title_label")
                RobotoText(
                    text = eventTitle,
                    modifier = Modifier.padding(vertical = 10.dp).align(Alignment.CenterHorizontally),
                    R.color.text_white,
                    20,
                    fontWeight = FontWeight.Bold
                )
                TextButton(
                    textButton = sdk.translate("filterSelector_modal_option_button_categorieSelector"),
                    onClick = {
                        if (isClickAction) {
                            // The category selector dispatches to onReturn and the channel
                            // selector below to onExit, each only once the flag is set.
                            optionsListener.onReturn()
                        } else {
                            isClickAction = true
                        }
                    },
                    restartTimerContinuePlayback
                )
                TextButton(
                    textButton = sdk.translate("filterSelector_modal_option_button_channelSelector"),
                    onClick = {
                        if (isClickAction) {
                            optionsListener.onExit()
                        } else {
                            isClickAction = true
                        }
                    },
                    restartTimerContinuePlayback
                )
                // The favourites button appears only with a current user and is not gated by
                // isClickAction, so its first click already calls onBackPressed.
                if (SessionRepository.getInstance().currentUser != null) {
                    TextButton(textButton = sdk.translate("filterSelector_modal_option_button_favoritesSelector"), onClick = { optionsListener.onBackPressed() }, restartTimerContinuePlayback)
                }
            }
        }
    }
}
