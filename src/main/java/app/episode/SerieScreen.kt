/*
 * Draws the bottom series panel for the player: a season list, the purchase or play buttons for
 * the chosen season and a close button, all driven by LiveData from PlayerSerieViewModel. Picking
 * a season either loads the user's bookmark for it or sets the current and selected season
 * directly, depending on whether the model has a contentSource, and in both cases reloads the
 * purchase buttons. Tapping an item starts playback work in the view model's scope, and the close
 * button asks the model's player view to dismiss its dialogs.
 */
package app.episode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.endplayer.TextButton
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R
import kotlinx.coroutines.launch

@Composable
fun SerieScreen(playerSerieViewModel: PlayerSerieViewModel) {

    val context = LocalContext.current

    val seriesLiveData by playerSerieViewModel.contentDataLiveData.observeAsState()
    val currentGroup by playerSerieViewModel.currentSeasonLiveData.observeAsState()
    // Starts as an empty list, which the panel treats as still loading, so it shows a spinner
    // instead of buttons.
    val serviceButtons by playerSerieViewModel.purchaseButtonsLiveData.observeAsState(
        initial = emptyList()
    )
    // Supplies the translate call used for the close button's label.
    val config = SessionRepository
        .getInstance()
        .sdk

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.background_transparent))
            .padding(bottom = 2.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Sizes here are design units scaled by DimensionHelper for the current screen, e.g.
            // 413f sets the panel height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scaledDp(413f, context, true))
                    .background(color = colorResource(id = R.color.player_serie_component_bg)),
                contentAlignment = Alignment.Center
            ) {
                // Until a current season arrives only the spinner is drawn, since the Column below
                // stays empty while currentGroup is null.
                if (currentGroup == null) {
                    CircularProgressIndicator(
                        color = colorResource(id = R.color.episode_text_color)
                    )
                }
                Column {
                    if (seriesLiveData != null && currentGroup != null) {
                        SeasonsList(
                            serie = seriesLiveData!!,
                            selectedSeasonId = currentGroup?.id
                        ) { id ->
                            if ( playerSerieViewModel.contentSource != null ) {
                                // With a contentSource, the picked season is passed to
                                // loadUserBookmark instead of being set here, and an id not found
                                // in the series does nothing. This relies on contentDataLiveData
                                // still holding the series that was shown when the list was drawn.
                                val findSeasonById = playerSerieViewModel.contentDataLiveData.value!!.findSeasonById(id)
                                if (findSeasonById != null) {
                                    playerSerieViewModel.loadUserBookmark(findSeasonById)
                                }
                            }else{
                                // Without a contentSource, both the current season object and the
                                // selected id are set directly; an unknown id sets the current
                                // season to null, which brings back the loading spinner.
                                playerSerieViewModel.currentSeasonLiveData.value =
                                    playerSerieViewModel.contentDataLiveData.value!!.findSeasonById(id)
                                playerSerieViewModel.selectedSeasonLiveData.value = id
                            }
                            // Runs after both branches, so every season pick refreshes the
                            // purchase buttons for that season.
                            val thisGroup =
                                playerSerieViewModel.contentDataLiveData.value!!.findSeasonById(id)
                            if (thisGroup != null) {
                                playerSerieViewModel.loadMultiPurchaseButtonInfo(thisGroup)
                            }
                        }
                        // An empty button list shows a centred spinner in the space below the
                        // season list.
                        if( serviceButtons.isEmpty() ){
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(
                                    color = colorResource(id = R.color.episode_text_color)
                                )
                            }
                        }else{
                            EpisodePurchaseButtons(
                                episodesPurchaseButtonInfo = serviceButtons,
                                onListItemClick = { groupId ->
                                    playerSerieViewModel.viewModelScope.launch {
                                        // Launched in viewModelScope, so the work is tied to the
                                        // view model rather than to this composition;
                                        // ContentDataToPlay receives the groupId of the clicked
                                        // item.
                                        ContentDataToPlay(playerSerieViewModel, groupId)()
                                    }
                                },
                                onShowOfferEpisodes = { v, contentObject, paywallObject ->
                                    playerSerieViewModel.loadPurchaseButtonInfo(
                                        v,
                                        contentObject,
                                        paywallObject,
                                        false,
                                        null,
                                        null
                                    )
                                }
                            )
                        }
                    }
                }
            }
            // Gap between the panel and the close button, scaled like the other sizes.
            Spacer(
                modifier = Modifier
                    .size(scaledDp(45f, context, true))
            )
            // Width and height are converted to whole pixels and the font size to a whole sp value
            // before being passed.
            TextButton(
                config.translate("seasons_ribbon_option_button_close"),
                DimensionHelper.dpToPx(223f, context, true).toInt(),
                DimensionHelper.dpToPx(58f, context, true).toInt(),
                ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.base_gray_button),
                ),
                scaledSp(29f, context).value.toInt()
            ) {
                // Closing the panel goes through the view model's controlPlayerView rather than
                // through this screen.
                playerSerieViewModel.controlPlayerView.dismissDialogs()
            }
        }
    }

}
