/*
 * Draws one row of the language picker and applies the chosen dub or subtitle option to playback.
 * A click records the choice in the view model, persists it as JSON for a signed-in user, and
 * sends a DUB_SUB_CHANGE tracking event. It then switches tracks on the running player when both
 * the option and the current media are "dashwv_ma". Otherwise it stops playback and reloads media
 * for the new option, resuming at a chunk derived from the current position.
 */
package app.language.detail

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.catalog.model.LanguageOption
import app.vodplayer.getPlayerMediaForNewLanguage
import app.vodplayer.VodPlayerViewModel
import com.newrelic.com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.viewModelScope
import playback.PlaybackEvent
import app.config2.LocalSettings
import app.config2.SessionRepository
import zb.LanguageSelection
import z9.LanguagePreferencesUtils

/**
 * Each call of invoke draws the row at one index. The scope argument is accepted but never read,
 * and all selection state lives in viewModel.
 */
class LanguageItemsContent(
    private val items: List<LanguageOption>,
    private val onDismiss: () -> Unit,
    private val langState: State<String?>,
    private val viewModel: VodPlayerViewModel
) {


    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val item = items[index]
            // A row shows as selected when its optionId equals the current value of langState, so
            // changing that state re-marks the rows on recomposition.
            LanguageItem(
                languageOption = item,
                autoSelect = item.optionId == langState.value,
                onItemClick = {
                    val selectedDub = item.optionId

                    val selectedOption = viewModel.currentMedia.value?.group?.common?.extendedCommon?.media?.language?.options
                    if (selectedOption != null) {
                        // With no matching option this is null, and the saved selection then
                        // carries null audio and subtitle.
                        val langOptionSelected: LanguageOption? = selectedOption.option?.firstOrNull { it.optionId == selectedDub }
                        val context: Context = viewModel.localeStrings.context

                        // Si el usuario está autenticado, guarda amambos preferencias
                        val prefModelSettings = LocalSettings.getInstance(context)
                        val isUserLoggedIn = SessionRepository.getInstance().currentUser
                        if (isUserLoggedIn != null ) {
                            // The selection is serialized to JSON before saving. The write runs in
                            // viewModelScope on Dispatchers.IO, so the click handler does not wait
                            // for it.
                            val authDataJson = Gson().toJson(LanguageSelection(langOptionSelected?.audio, langOptionSelected?.subtitle)).toString()
                            viewModel.viewModelScope.launch(Dispatchers.IO) { LanguagePreferencesUtils().saveLocalPreferences(prefModelSettings,  authDataJson) }

                        }
                        // Set for anonymous users too, whenever the current media exposes language
                        // options.
                        viewModel.audioSubtitleSelection.value = LanguageSelection(langOptionSelected?.audio, langOptionSelected?.subtitle)
                    }



                    viewModel.requestTracking(PlaybackEvent.DUB_SUB_CHANGE, viewModel.currentMedia.value)
                    viewModel.selectedLanguage.value = selectedDub
                    viewModel.saveLanguagePreference(selectedDub, viewModel.playerView.context)


                    val selectedOpt = viewModel.currentMedia.value?.group?.common?.extendedCommon?.media?.language?.options?.option
                    if (selectedOpt != null && selectedOpt.isNotEmpty()) {
                        val selectedOptionLanguage = selectedOpt.firstOrNull { it.optionId == selectedDub }
                        // Example: encodes containing "dashwv_ma" gives "dashwv_ma"; null encodes,
                        // or a list without that value, gives "dashwv".
                        val MA: String = if( selectedOptionLanguage?.encodes?.contains("dashwv_ma") == true) "dashwv_ma" else "dashwv"
                        // Verificar codificación del nuevo idioma para la seleccion
                        if (MA == "dashwv_ma" && viewModel.currentMedia.value!!.extra == "dashwv_ma") {
                            // Seleccionar audios

                            val audios = viewModel.currentMedia.value!!.media!!.audio?.options
                            val audioKey = selectedOpt.firstOrNull { it.optionId == selectedDub }?.audio
                            // audios is looked up by the option's audio key. A null or empty key
                            // leaves this null, and the audio track is then left unchanged.
                            val audioToSelect = if (audios != null && audioKey?.isNotEmpty() == true) audios[audioKey] else null

                            // Seleecionar subtitulos
                            val subtitules = viewModel.currentMedia.value!!.media!!.subtitle
                            val subtitleKey = selectedOpt.firstOrNull { it.optionId == selectedDub }?.subtitle
                            var subtituleToSelect: String? = null

                            if (subtitules != null) {
                                val key = subtitleKey ?: ""
                                if (key.isNotEmpty()) {
                                    // Only the keys "ES" and "PT" map to a subtitle track. Any
                                    // other key, a missing key or missing subtitles leaves this
                                    // null.
                                    if (key == "ES" ) {
                                        subtituleToSelect = subtitules.options.es?.internal
                                    } else if (key == "PT") {
                                        subtituleToSelect = subtitules.options.pt?.internal
                                    }
                                }
                            }
                            if (audioToSelect != null) {
                                viewModel.player?.selectAudioLanguage(audioToSelect)
                            }
                            // Called even when the value is null, so an option without an ES or PT
                            // subtitle passes null to the player.
                            viewModel.player?.selectSubtitles(subtituleToSelect)
                        } else {

                            viewModel.firstStart = false
                            // A replacement content id is sent only for a "dashwv" option. A
                            // "dashwv_ma" option reloaded from non-"dashwv_ma" media passes null.
                            val newId = if (MA != "dashwv_ma") selectedOpt.firstOrNull { it.optionId == selectedDub }?.contentId else null
                            // With no current content id nothing is reloaded, but the preference,
                            // tracking and selectedLanguage updates above still apply.
                            val contentid = viewModel.currentContentId
                            //Time Selected
                            if (contentid != null) {
                                val currentPos = viewModel.playbackPosition.value
                                // Converts the position into a chunk index, e.g. a position of
                                // 120000 with stepMillis 10000 gives 12. A null position restarts
                                // at chunk 0.
                                val new_current_time_chunk = if (currentPos != null) currentPos / viewModel.stepMillis.toInt() else 0
                                // The position is read before stopPlayback, so the reload resumes
                                // from where playback was when the option was clicked.
                                viewModel.stopPlayback()

                                val streamId = viewModel.currentStreamId
                                val isTrailer = viewModel.isTrailer


                                viewModel.isLoading.value = true

                                viewModel.viewModelScope.launch {
                                    viewModel.getPlayerMediaForNewLanguage(
                                        contentid,
                                        newId,
                                        isTrailer,
                                        MA,
                                        streamId,
                                        null,
                                        null,
                                        new_current_time_chunk
                                    )

                                }
                            }

                        }


                    }
                },
                onFocus = onDismiss
            )

    }
}
