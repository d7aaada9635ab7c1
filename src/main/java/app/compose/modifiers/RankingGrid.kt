/*
 * Draws a titled two-column lazy grid of ranked content items and loads further pages as the user
 * scrolls. Each cell gets a ContentDetails bound to a text-submit action and a per-index selection
 * action on the search view model. One grid state is shared by the cells and by a derived
 * last-item-visible flag. When that flag turns true, the view model's offset and page size are
 * advanced and the next ranking page is requested.
 */
package app.compose.modifiers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.ContentItem
import app.config2.SessionRepository
import app.search.viewmodel.SearchViewModel
import app.details.ContentDetails
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

@Composable
fun RankingGrid(
    rankings: List<ContentItem>,
    searchViewModel: SearchViewModel,
    sessionRepository: SessionRepository
) {
    // Created here so the same state drives both the cells and the last-item check below, and the
    // scroll position is kept across recompositions.
    val gridState = rememberLazyGridState()

    // The title is looked up by key through the session repository's SDK each time this function
    // recomposes.
    val titleText = sessionRepository.getSdk().translate("popularSearches_default_title_label")
    val titleColor = colorResource(R.color.text_white)
    val titleSize = scaledSp(40f, LocalContext.current)
    // The title asks for ExtraBold, which has no entry here, so Compose falls back to the closest
    // listed weight, Bold.
    val fontFamily = FontFamily(
        Font(R.font.roboto_thin, weight = FontWeight.Thin),
        Font(R.font.roboto_regular, weight = FontWeight.Normal),
        Font(R.font.roboto_medium, weight = FontWeight.Medium),
        Font(R.font.roboto_bold, weight = FontWeight.Bold)
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                colorResource(R.color.background_black)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column {
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = titleColor,
                fontSize = titleSize,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = fontFamily
            )
            Spacer(modifier = Modifier.height(16.dp))

            // Fixed(2) splits the scaled width into exactly two equal columns, and both gaps are
            // scaled the same way.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .width(scaledDp(1516f, LocalContext.current, true))
                    .semantics(mergeDescendants = false, properties = PopularResultsSemantics),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(
                    scaledDp(31f, LocalContext.current, true)
                ),
                horizontalArrangement = Arrangement.spacedBy(
                    scaledDp(282f, LocalContext.current, true)
                )
            ) {
                // Each cell gets its own RankingClickAction bound to its index, plus the shared
                // grid state and that index.
                items(count = rankings.size) { index ->
                    ContentDetails(
                        rankings[index],
                        gridState,
                        index,
                        sessionRepository,
                        GroupSelectAction(searchViewModel),
                        RankingClickAction(searchViewModel, rankings, index)
                    )
                }
            }
        }

        // derivedStateOf turns layout changes into a Boolean that only notifies readers when its
        // value flips, not on every scroll frame.
        val isLastVisible by remember {
            derivedStateOf { gridState.isLastItemVisible() }
        }
        // Requests the next page once the last item of the grid becomes visible.
        LaunchedEffect(isLastVisible) {
            // The effect restarts only when the flag changes, so the body runs once per
            // false-to-true change. This check skips the runs started when the flag is or becomes
            // false.
            if (isLastVisible) {
                // The offset must advance by the old page size before that size is replaced. For
                // example, offset 0 with quantity 10 becomes offset 10, and then quantity takes
                // rankingQuantity.
                searchViewModel.talentFrom.value =
                    searchViewModel.talentFrom.value + searchViewModel.talentQuantity.value
                searchViewModel.talentQuantity.value = searchViewModel.rankingQuantity
                // Reads the values just updated, so the request asks for rankingQuantity items
                // starting at the new offset.
                searchViewModel.getSearchRanking(
                    searchViewModel.talentQuantity.value,
                    searchViewModel.talentFrom.value
                )
            }
        }
    }
}

/**
 * Returns false for an empty grid, because lastOrNull gives null, which never equals -1. It
 * returns true when the last laid-out item, even if only partly shown, is the final item of the
 * data.
 */
fun LazyGridState.isLastItemVisible(): Boolean {
    val visibleItemsInfo = layoutInfo.visibleItemsInfo.lastOrNull()
    return visibleItemsInfo?.index == layoutInfo.totalItemsCount - 1
}
