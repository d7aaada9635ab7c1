/*
 * The grid shows the series from RecordingSeriesViewModel's serieLiveData, seeded with the serie
 * argument, along with that view model's empty and loading states. A long press hands the view
 * model itself to onActionOnFocus as the SeekCallback, together with the episode's recordId. The
 * view model is thus the one told when a deletion goes through, and a changed series comes back
 * into this view through serieLiveData.
 */
package app.recordevent.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.leanback.widget.ArrayObjectAdapter
import app.cards.RibbonPresenter
import app.content.ChildNode
import app.content.Module
import app.content.RecordEvent
import app.content.RecordSerie
import app.error.Panel
import app.navigation.RibbonCallbacks
import app.navigation.viewmodel.NavigationViewModel
import app.subscription.ReturnTopBar
import app.ui.compose.RobotoText
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

/**
 * The episodes of one recorded series in a grid. A click plays the episode; a long press opens
 * the delete dialog for it. Each change of the series is passed on to its recording ribbon, and
 * once no episode is left the screen closes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RecordEventView(
    serie: RecordSerie,
    serieName: String,
    navigationViewModel: NavigationViewModel,
    contentState: RibbonCallbacks,
    itemMapper: Module,
    ribbonsAdapter: ArrayObjectAdapter,
    cardProvider: ChildNode,
    onRecordEventClicked: (RecordEvent) -> Unit,
    onBackPressed: () -> Unit,
    viewModel: RecordingSeriesViewModel,
    onFinish: () -> Unit
) {
    // Falls back to the serie argument until the LiveData emits, so the first frame shows the
    // series that was passed in.
    val currentSerie = viewModel.serieLiveData.observeAsState(serie)
    val isEmpty = viewModel.emptyState.observeAsState(false)
    val isLoading = viewModel.loadingState.observeAsState(false)
    // A series with null recordEvents shows an empty grid.
    val episodes = currentSerie.value.recordEvents.orEmpty()

    // The ribbon row of the series follows the series: updated with it, or dropped when empty.
    LaunchedEffect(currentSerie.value, isEmpty.value) {
        // The comparison is by identity. The effect also runs on first composition, when
        // currentSerie is still the argument object, and then the ribbon is left as it is. It is
        // updated only after the view model emits a different object or reports the series empty.
        // For example, once a deletion is followed by a new RecordSerie, the ribbon is updated
        // with isEmpty false.
        if (currentSerie.value !== serie || isEmpty.value) {
            navigationViewModel.updateRecordingRibbon(
                itemMapper, ribbonsAdapter, currentSerie.value, cardProvider, isEmpty.value
            )
        }
        // The ribbon is updated before this point, so the row is dropped before the screen closes;
        // onFinish runs before onBackPressed.
        if (isEmpty.value) {
            onFinish()
            onBackPressed()
        }
    }

    // A full-size black background, emitted as a sibling before the column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_black)),
    )
    Column(modifier = Modifier.fillMaxSize()) {
        ReturnTopBar(onBackPressed)
        RobotoText(
            text = serieName,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 20.dp),
            colorRes = R.color.text_white,
            textSize = 24,
            fontWeight = FontWeight.Normal
        )
        // Four fixed columns; with 300dp images, each row is wider than most screens unless the
        // parent limits it.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            contentPadding = PaddingValues(start = 50.dp, top = 20.dp, end = 50.dp, bottom = 20.dp)
        ) {
            // Each item remembers its own focus flag, which switches the 3dp white rounded border
            // on and off.
            items(episodes) { episode ->
                val focused = remember { mutableStateOf(false) }
                Column(
                    modifier = Modifier
                        .padding(10.dp)
                        .onFocusChanged { focused.value = it.isFocused }
                        .border(
                            width = if (focused.value) 3.dp else 0.dp,
                            color = if (focused.value) Color.White else Color.Transparent,
                            shape = RoundedCornerShape(5.dp)
                        )
                        .combinedClickable(
                            onClick = { onRecordEventClicked(episode) },
                            onLongClick = {
                                contentState.onActionOnFocus(
                                    episode,
                                    RibbonPresenter.RibbonItemType.RECORDING,
                                    itemMapper.name,
                                    true,
                                    viewModel,
                                    episode.recordId
                                )
                            }
                        )
                ) {
                    // The image and its description come from the episode's event. With a null
                    // event the model is null, so only the placeholder colour shows.
                    AsyncImage(
                        model = episode.channelData.event?.eventImage,
                        contentDescription = episode.channelData.event?.eventName,
                        modifier = Modifier
                            .width(300.dp)
                            .height(169.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(colorResource(id = R.color.content_placeholder))
                    )
                    RobotoText(
                        text = episode.channelData.event?.eventName ?: "",
                        modifier = Modifier.padding(top = 8.dp),
                        colorRes = R.color.text_white,
                        textSize = 16,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
        // The loading panel gets popup properties that make it focusable and keep a back press
        // from dismissing it.
        Panel(isLoading.value, PopupProperties(true, false))
    }
}
