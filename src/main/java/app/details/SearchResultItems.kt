/*
 * Renders one cell of a lazy search grid, choosing the composable by the runtime type of the item
 * at the given index. Content and event results go to ContentDetails with click handlers bound to
 * the view model, and talent results go to renderTalentResult with a TalentSelectAction.
 */
package app.details

import android.os.Parcelable
import androidx.compose.runtime.Composable
import app.epg.EventResult
import app.epg.ContentItem as GroupResult
import app.epg.GraceTalent as TalentGroupResult
import app.epg.Talent as TalentResult
import app.search.viewmodel.SearchViewModel
import app.config2.SessionRepository
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope

class SearchResultItems(
    private val items: List<Parcelable?>,
    private val listState: LazyGridState,
    private val sessionRepository: SessionRepository,
    private val viewModel: SearchViewModel
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {

        // Check if current item belongs to event render
        val shouldRenderEvent =
            items[index] is GroupResult ||
                    items[index] is EventResult

        if (shouldRenderEvent) {
            // A null item fails every is check, so this !! is reached only for a non-null item;
            // new handler objects are built on each composition.
            ContentDetails(
                items[index]!!,
                listState,
                index,
                sessionRepository,
                GroupClickHandler(viewModel),
                ResultClickAction(items, index, viewModel)
            )
        }

        // Check if current item belongs to talent render
        val shouldRenderTalent =
            items[index] is TalentResult ||
                    items[index] is TalentGroupResult

        if (shouldRenderTalent) {
            renderTalentResult(
                index,
                listState,
                items[index]!!,
                TalentSelectAction(viewModel)
            )
        }
    }
}
