/*
 * Reacts to horizontal scrolling of the program guide. On each scroll it tells the screen that
 * scrolling started. It then compares the times tagged on the first and last time header cells
 * with the loaded window's start and end. When an edge is reached, it marks the screen as loading
 * and asks the view model to move the window. While the screen is realigning, each visible program
 * row is scrolled by the same dx so the rows follow the header.
 */
package app.epg2

import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgramGuideBinding
import com.alrarix.cv_adrtv.tv.ui.components.epg.ProgramGuideFragment2
import tvplayer.EPGViewModel

class EpgScrollListener(private val epgScreen: ProgramGuideFragment2) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        epgScreen.onScrollStarted()

        // Only one move request runs at a time, because isLoading is set below before the view
        // model is asked for more data. Only a scroll moves the window (a layout reports dx 0).
        if (!epgScreen.isLoading && dx != 0) {

            // An empty header has nothing to compare yet, so no move is requested.
            if (epgScreen.timeHeaderView().getChildAt(0) != null) {

                val childCount = epgScreen.timeHeaderView().childCount
                // Each header cell's tag holds a time as a Long, in the same unit as the window's
                // start and end, so the first and last cells bound the visible timeline.
                val epgChannelProgramFirst =
                    (epgScreen.timeHeaderView().getChildAt(0) as TextView).getTag() as Long
                val epgChannelProgramLast =
                    (epgScreen.timeHeaderView().getChildAt(childCount - 1) as TextView).getTag() as Long

                val direction = when {

                    // Reaching or passing the window's start asks for earlier data; this check
                    // wins over the end check.
                    epgChannelProgramFirst <= epgScreen.programGuideWindow.start -> {
                        EPGViewModel.ScrollDirection.LEFT
                    }

                    // Request more data once the timeline is within 30 minutes of the window's end
                    epgChannelProgramLast >= epgScreen.programGuideWindow.end - 1800000 -> {
                        EPGViewModel.ScrollDirection.RIGHT
                    }

                    else -> {
                        null
                    }
                }

                // Moving right is always allowed, but moving left also needs the view model's
                // region config to be enabled.
                if (direction != null &&
                    (direction != EPGViewModel.ScrollDirection.LEFT || epgScreen.viewModel.regionConfig.enabled)
                ) {
                    epgScreen.isLoading = true
                    epgScreen.isRealigning = false

                    // The offset is kept from before the move so the screen can restore its
                    // position once new data arrives.
                    epgScreen.previousOffset = epgScreen.currentOffset

                    // The loading indicator is passed as a callback, so the view model decides
                    // when it is shown.
                    epgScreen.viewModel.onMoveRequested(direction) { epgScreen.showLoading() }
                }
            }
        }

        if (epgScreen.isRealigning && dx != 0) {

            epgScreen.scrollToMillis()
            val grid = epgScreen.programGuideGridView()
            val childCount = grid.childCount

            // Only rows that currently have views are shifted; each row's nested program list is
            // scrolled by the header's dx.
            for (i in 0 until childCount) {

                val bindLayout = ProgramGuideBinding.bind(grid.getChildAt(i))
                val recyclerView = bindLayout.programRow
                // A failed row scroll is logged, and the loop goes on with the next row.
                try {
                    recyclerView.scrollBy(dx, 0)
                } catch (e: Exception) {
                    Log.e("EPG", "error: exception = " + e.message)
                    Log.e("EPG", "Need clear memory of recyclers")
                }
            }
        }
    }
}
