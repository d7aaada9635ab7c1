/*
 * Shows the episodes of one record series in a Compose screen hosted by a fragment, backed by a
 * RecordingSeriesViewModel built from that series. onCreate reports (false, false) through
 * onStateChanged, and onDestroy reports (true, true). onPause sets a flag, and the next onResume
 * rebuilds the view model's episode list from its cache and pushes the result into its live data.
 */
package app.recordevent.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.ViewModelProvider
import app.content.ChildNode
import app.content.Module
import app.content.RecordEvent
import app.content.RecordSerie
import app.navigation.RibbonCallbacks
import app.navigation.viewmodel.NavigationViewModel

class GridRecordEventsFragment(
    var recordSerie: RecordSerie,
    private val onItemClick: (RecordEvent) -> Unit,
    private val navigationViewModel: NavigationViewModel,
    private val contentState: RibbonCallbacks,
    private val itemMapper: Module,
    private val ribbonsAdapter: ArrayObjectAdapter,
    private val cardProvider: ChildNode,
    private val onStateChanged: (Boolean, Boolean) -> Unit,
    private val onFinish: () -> Unit
) : Fragment() {
    /**
     * Null until onCreateView assigns it, so the safe call in onResume skips the rebuild if no
     * view was ever created.
     */
    private var viewModel: RecordingSeriesViewModel? = null
    /**
     * True only between an onPause and the next onResume.
     */
    private var needsRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onStateChanged(false, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The factory passes the current recordSerie, and the provider scoped to this fragment
        // returns the same view model if the view is recreated.
        val viewModelFactory = RecordingSeriesViewModelFactory(recordSerie)
        viewModel = ViewModelProvider(this, viewModelFactory).get(RecordingSeriesViewModel::class.java)


        return ComposeView(requireContext()).apply {
            setContent {
                // viewModel is assigned just above, before the composition reads it through the
                // non-null assertion.
                RecordEventView(
                    serie = recordSerie,
                    serieName = recordSerie.serieName,
                    navigationViewModel = navigationViewModel,
                    contentState = contentState,
                    itemMapper = itemMapper,
                    ribbonsAdapter = ribbonsAdapter,
                    cardProvider = cardProvider,
                    onRecordEventClicked = onItemClick,
                    onBackPressed = { parentFragmentManager.popBackStack() },
                    viewModel = viewModel!!,
                    onFinish = onFinish
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onStateChanged(true, true)
    }

    override fun onPause() {
        super.onPause()
        // Marks that the episode list must be rebuilt the next time onResume runs.
        needsRefresh = true
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            viewModel?.run {
                // Cleared first so the rebuilt list replaces the old episodes instead of appending
                // to them.
                episodes.clear()
                // keep the serie's episodes whose key is present in the cache's map
                val serieEpisodes = ArrayList<RecordEvent>()
                // If the series id has no entry in the map, nothing is added. For example, three
                // episodes listed under the id with two recordIds present in eventsBySerieId leave
                // two episodes.
                episodeCache.appState.episodesMap[serie.serieId.toString()]?.forEach { episode ->
                    if (episodeCache.eventsBySerieId.containsKey(episode.recordId)) {
                        serieEpisodes.add(episode)
                    }
                }
                episodes.addAll(serieEpisodes)
                serie.recordEvents = episodes
                // True only when recordEvents is non-null and has size 0; a null list gives false.
                isEmpty = serie.recordEvents?.size?.equals(0) ?: false
                // setValue updates observers synchronously, which needs the main thread that
                // onResume runs on; episodesLiveData is reset to an empty list.
                serieLiveData.setValue(serie)
                emptyState.setValue(isEmpty)
                episodesLiveData.setValue(mutableListOf())
            }
            // Cleared so that later onResume calls skip the rebuild until onPause sets the flag again.
            needsRefresh = false
        }
    }
}
