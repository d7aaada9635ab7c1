/*
 * Shows search results as a bold translated title above a lazy grid with one cell per entry in the
 * contents of the given SearchPredictive. One remembered grid state is shared by the grid and
 * every cell, and each cell also gets the session repository and the view model.
 */
package app.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.search.viewmodel.SearchViewModel
import app.epg.SearchPredictive
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

@Composable
fun SearchResultsContent(
    searchs: SearchPredictive,
    searchViewModel: SearchViewModel,
    sessionRepository: SessionRepository
) {
    val contents = searchs.contents
    // Remembered so the grid keeps its scroll position across recompositions; the same instance
    // goes to each cell as listState.
    val gridState = rememberLazyGridState()

    // The outer column centres the inner title-and-grid column across the full width.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column {
            // The label comes from translating a fixed key through the SDK held by the session
            // repository.
            Text(
                text = sessionRepository.getSdk().translate("resultSearches_default_title_label"),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(40.0F, LocalContext.current),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 8.dp)
            )

            // A fixed 16dp gap, not scaled like the grid spacing below.
            Spacer(modifier = Modifier.height(16.dp))

            // Always two columns. Width, row gap and column gap are scaled from fixed design
            // values through scaledDp and scaledSp, so they follow the screen size.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .width(scaledDp(1516.0F, LocalContext.current, true))
                    .padding(bottom = 8.dp),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(
                    scaledDp(31.0F, LocalContext.current, true)
                ),
                horizontalArrangement = Arrangement.spacedBy(
                    scaledDp(282.0F, LocalContext.current, true)
                )
            ) {

                // The item count is the size of contents, which must be non-null here; an empty
                // list shows the title with no cells. Each cell receives the whole list and is
                // then invoked with the grid item scope and its index.
                items(contents?.size!!) { index ->
                    SearchResultItems(
                        items = contents,
                        listState = gridState, sessionRepository = sessionRepository, viewModel = searchViewModel
                    )(this, index)
                }
            }
        }
    }
}
