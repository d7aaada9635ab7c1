/*
 * Draws the search page as one Compose column: a header with logo, text field and voice input,
 * then one body picked from the view model's state, then a loading panel. Typing writes queryText,
 * which the screen observes back, and a debounced effect calls search; voice input sets the text
 * and searches at once. The body reads predictiveResults, isEmptyResult and searchContents from
 * SearchViewModel directly, while queryText and isLoading are observed as LiveData.
 */
package app.search.viewmodel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import app.compose.modifiers.RankingGrid
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.details.SearchResultsContent
import kotlinx.coroutines.delay
import app.error.BasicInputField
import app.error.Panel
import app.error.VoiceInput
import app.contentlabel.DimensionHelper
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

@Composable
fun SearchScreen(
    searchViewModel: SearchViewModel
) {
    val searchResults = searchViewModel.searchContents
    val predictiveResults = searchViewModel.predictiveResults
    // The session instance supplies the logo asset and translated texts, and it is passed down to
    // the result views.
    val appConfig = SessionRepository.getInstance()

    Column(
        modifier = Modifier
            .background(colorResource(R.color.background_black))
            .fillMaxSize()
            .padding(horizontal = scaledDp(50f, LocalContext.current, true))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .align(Alignment.CenterVertically)
            ) {
                Column {
                    // The logo is loaded from a named session asset, not a bundled resource.
                    AsyncImage(
                        model = appConfig.sdk.getAsset("landing_head_logoClarovideo"),
                        contentDescription = "logo_image",
                        modifier = Modifier.height(60.dp)
                    )
                }
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // observeAsState starts from an empty string, and a null LiveData value also
                    // becomes empty, so query is never null.
                    val query: String = searchViewModel.queryText.observeAsState("").value ?: ""

                    // Writing queryText straight back makes the field follow the LiveData, which
                    // is how each keystroke reaches the debounce below.
                    BasicInputField(
                        value = query,
                        onValueChange = { searchViewModel.queryText.value = it },
                        modifier = Modifier.width(
                            scaledDp(600f, LocalContext.current, true)
                        ),
                        placeholder = appConfig.sdk.translate("search_default_title_label")
                    )
                    // Each change of the text restarts this effect, so the search runs only after
                    // 2000 ms without typing.
                    // A text already searched, as after a voice result, is not searched again.
                    LaunchedEffect(query) {
                        // A new query or leaving composition cancels this delay, so a text
                        // replaced within 2000 ms never searches.
                        delay(2000L)
                        if (query != searchViewModel.currentQuery) searchViewModel.search(query)
                    }

                    // Voice results skip the debounce and call search directly.
                    VoiceInput(resultListener = { result ->
                        searchViewModel.queryText.value = result
                        searchViewModel.search(result)
                    })
                }
            }
        }

        // Predictive suggestions win over results, and only the first entry is shown. A search
        // that found nothing shows the empty state; results render only otherwise.
        if (!predictiveResults.isNullOrEmpty() && predictiveResults.size > 0) {
            // With predictive results [a, b], only a is shown, even when searchContents also holds
            // results.
            SearchResultsContent(predictiveResults[0], searchViewModel, appConfig)
        } else if (searchViewModel.isEmptyResult.value) {
            // The empty state shows the last searched text, not what is typed now, along with
            // whether userStatus equals 1.
            EmptyState(searchViewModel.currentQuery, searchViewModel.userStatus == 1, appConfig)
        } else if (!searchResults.isNullOrEmpty()) {
            RankingGrid(searchResults, searchViewModel, appConfig)
        }

        // The panel stays hidden until isLoading holds a value, and it is shown while that value
        // is true.
        Panel(visible = searchViewModel.isLoading.observeAsState(false).value)
    }
}
