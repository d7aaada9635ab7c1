/*
 * Builds a screen that fills the display: a back button that closes it, the talent name as a
 * title, a horizontal row holding a filter label and one filter item per role, and a four-column
 * grid of talent results. Data and loading flags live in SearchViewModel. The filter row and the
 * grid each own a scroll state that is passed down to their items. A loading panel follows the
 * view model's loading flag, and reaching the end of the grid advances the paging offset and may
 * fetch the next page.
 */
package app.search.viewmodel

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import app.error.BackButton
import app.error.Panel
import app.epg.Role
import app.config2.SessionRepository
import app.ui.state.isScrolledToEnd

@Composable
fun TalentResultScreen(
    apa: SessionRepository,
    searchViewModel: SearchViewModel,
    talentName: String,
    roles: List<Role>,
    closeDialog: () -> Unit
) {
    // The filter row's state is shared with every filter item. The grid state is shared with every
    // grid cell and also drives the end-of-grid check below.
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()
    val results = searchViewModel.talentResults

    Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
        Box(
            modifier = Modifier
                .align(Alignment.End)
                .padding(horizontal = 40.dp, vertical = 10.dp)
        ) {
            BackButton(onClick = closeDialog)
        }
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val textColor = colorResource(R.color.text_white)
            val context = LocalContext.current
            // The base size of 57 is divided by the font scaled density, so a density of 2.0 gives
            // 28.5, which is later truncated to an int.
            val scaledSize = 57 / context.resources.displayMetrics.scaledDensity
            // This height comes from the system display metrics, not from the context used on the
            // line above.
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            // Scale the title font down on screens shorter than 1080 px.
            Text(
                text = talentName,
                color = textColor,
                fontSize = (if (heightPixels < 1080.0f) scaledSize * (heightPixels * 100 / 1080.0f / 100) else scaledSize).toInt().sp
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 0.dp)
        ) {
            LazyRow(
                state = listState,
                contentPadding = PaddingValues(8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The translated label is looked up once per row composition and shown as the
                // first item, ahead of the role filters.
                val label = apa.sdk.translate("search_talents_filter_label")
                item {
                    FilterRowContent(listState, label, searchViewModel)
                }
                items(roles.size) { index ->
                    RoleFilterItem(listState, roles, searchViewModel, index)
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                state = gridState,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The cell count follows the results list read at the top, laid out four per row.
                items(results.size) { index ->
                    TalentGridItemContent(results, gridState, searchViewModel, index)
                }
            }
        }
        // The panel gets false until the LiveData has emitted a value.
        Panel(searchViewModel.isLoading.observeAsState(false).value)
        // derivedStateOf only reports a change when the end flag flips, not on every scroll frame.
        val scrolledToEnd = remember { derivedStateOf { gridState.isScrolledToEnd() } }

        // Requests the next page once the grid has been scrolled to its end.
        LaunchedEffect(scrolledToEnd.value) {
            // The effect restarts only when the end flag changes, so it runs once per arrival at
            // the end. Paging is skipped unless at least 12 results are shown.
            if (scrolledToEnd.value && results.size > 11) {
                searchViewModel.isLoadingMoreTalents.value = scrolledToEnd.value
                // The offset advances on every end hit, but the load below runs only while it
                // stays at or under the number of results shown, so paging stops once a page
                // comes back short.
                searchViewModel.talentFrom.value += searchViewModel.talentQuantity.value
                // With an offset of 0, a quantity of 12 and 12 results, the offset becomes 12,
                // which is at most 12, so a load runs. If only 5 more come back (17 in total), the
                // next offset is 24, which exceeds 17, so no load runs.
                if (searchViewModel.talentFrom.value <= results.size) {
                    val viewModel = searchViewModel
                    // A null loading flag counts as not loading, so the fetch still runs.
                    if (viewModel.isLoading.value != true) {
                        viewModel.getTalentContent(viewModel.currentTalent, 3, viewModel.lastLetter)
                    }
                }
            }
        }
    }
}
