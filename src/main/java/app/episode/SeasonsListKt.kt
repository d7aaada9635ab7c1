/*
 * SeasonsList shows one SeasonItem per season in a horizontal lazy row. Each label is a translated
 * season word plus the season number, and an item is highlighted when its id equals
 * selectedSeasonId. Every item gets the row's scroll state and its own index for d-pad navigation.
 * Clicks pass the season id to onListItemClick.
 */
package app.episode

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.model.Series
import app.contentlabel.scaledDp

@Composable
fun SeasonsList(serie: Series, selectedSeasonId: String?, onListItemClick: (String)->Unit) {
    val scrollState = rememberLazyListState()
    val focusRequester = FocusRequester()
    // Keyed on Unit, this effect runs only once while the row stays composed, so focus is
    // requested when the row first appears and not on every recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    LazyRow(
        modifier = Modifier
            .focusRequester(focusRequester)
            .padding(
                horizontal = scaledDp(40f, LocalContext.current, true),
                vertical = scaledDp(23f, LocalContext.current, true)
            ),
        state = scrollState
    ) {
        itemsIndexed(serie.seasons){ index, season ->
            val text = "${ SessionRepository.instance.sdk.translate("vcard_access_abbreviationSeason_label")} ${season.number}"
            // Selection is plain equality between the given id and each season's id.
            SeasonItem(season.id, text, scrollState, index, selectedSeasonId == season.id, onListItemClick)
        }
    }
}
