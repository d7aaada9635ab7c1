package app.ui.state

import androidx.compose.foundation.lazy.grid.LazyGridState

/** True when the last item of the grid is visible (also for an empty grid). */
fun LazyGridState.isScrolledToEnd(): Boolean =
    (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) >= layoutInfo.totalItemsCount - 1
