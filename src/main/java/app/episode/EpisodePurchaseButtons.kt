/*
 * Renders a horizontally scrolling row with one item per entry in episodesPurchaseButtonInfo, each
 * drawn through EpisodeItemsRenderer. The click and offer callbacks are passed down unchanged, and
 * all items share one remembered scroll state.
 */
package app.episode

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.content.Content
import app.purchase.EpisodePurchaseButtonInfo
import app.contentlabel.scaledDp

@Composable
fun EpisodePurchaseButtons(
    episodesPurchaseButtonInfo:List<EpisodePurchaseButtonInfo>,
    onListItemClick: (episodeId:String) -> Unit,
    onShowOfferEpisodes: (Context, Content, String) -> Unit
) {

     // Remembered across recompositions so the scroll position survives list updates; the same
     // state is handed to every item renderer.
     val scrollState = rememberLazyListState()
     // Padding is scaled from design values 40 and 23 through scaledDp. Item spacing is
     // zero, so any gap between buttons must come from the items themselves.
     LazyRow(
         modifier = Modifier.padding(
             horizontal = scaledDp(40f, LocalContext.current, true),
             vertical = scaledDp(23f, LocalContext.current, true)),
         state = scrollState,
         horizontalArrangement = Arrangement.spacedBy(0.dp)) {
         // Count follows the list size, so an empty list draws nothing; contentType is built from
         // the whole list, not from the item index.
         items(
             count = episodesPurchaseButtonInfo.size,
             contentType = { EpisodeItemLookup(episodesPurchaseButtonInfo) }
         ) {
             // A renderer is built from the full list and invoked with the item scope and index,
             // e.g. index 2 for the third entry.
             EpisodeItemsRenderer(
                 episodesPurchaseButtonInfo,
                 scrollState,
                 onListItemClick,
                 onShowOfferEpisodes
             )(this, it)
         }
     }
 }
