/*
 * Lays out one season's episode strip: a header with the translated season label, number and
 * episode count, then a lazy horizontal row of EpisodeRow items. A single LazyListState created
 * here is shared with every EpisodeRow along with its index. Both callbacks pass straight through
 * to each row.
 */
package app.episode2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.content.Content
import app.model.Season
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

@Composable
fun showEpisodes(
    season: Season,
    onFocusListener: (Content) -> Unit,
    onListItemClick: (String) -> Unit
) {
    // Translations come from the sdk held by the SessionRepository singleton, fetched on each
    // recomposition.
    val sdk = SessionRepository.getInstance().sdk
    // Remembered so the row keeps its scroll position across recompositions.
    val scrollState = rememberLazyListState()
    val episodes = season.episodes

    Column(
        modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = scaledDp(86f, LocalContext.current, true)),
        ) {
            // Builds the translated abbreviation, a space, then season.number, so translation X
            // and number 2 give "X 2".
            Text(
                text = sdk.translate("vcard_access_abbreviationSeason_label") +" "+ season.number,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(32f, LocalContext.current)
            )
            // The count comes from season.episodesCount, not from the size of the episodes list.
            Text(
                text = season.episodesCount.toString() +" "+ sdk.translate("vcard_access_abbreviationEpisode_label"),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                color = colorResource(R.color.text_white_transparency),
                fontSize = scaledSp(32f, LocalContext.current)
            )
        }

        LazyRow(
            modifier = Modifier.padding(vertical = 8.dp),
            state = scrollState,
            horizontalArrangement = Arrangement.spacedBy(0.dp)) {
            // This 4.dp spacer takes LazyRow item 0, so the episode at list index i is item i + 1,
            // while EpisodeRow receives i.
            item {
                Spacer(modifier = Modifier.width(4.dp))
            }
            itemsIndexed(episodes) { index, episode ->
                EpisodeRow(episode, scrollState, index, onFocusListener, onListItemClick)
            }
        }
    }
}
