/*
 * Sets a fixed test tag on the semantics node it is applied to, such as the ranking grid.
 */
package app.compose.modifiers

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag

internal object PopularResultsSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.testTag = "recycler_view_popular_results"
    }

}
