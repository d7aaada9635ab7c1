/*
 * Timer task that moves a row position forward by one on each tick and reports it through
 * onChange, wrapping to 0 after the last item. A tick is dropped while the grid is still settling.
 */
package autoscroll

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.recyclerview.widget.RecyclerView
import java.util.TimerTask

class AutoScrollTask(
    listRow: ListRow,
    private val listRowViewHolder: ListRowPresenter.ViewHolder,
    private val onChange: (Int) -> Unit
) : TimerTask() {

    private var position = 0
    private var skipNext = false
    private val itemCount = listRow.adapter.size()

    override fun run() {
        if (skipNext) {
            skipNext = false
            return
        }

        if (listRowViewHolder.gridView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            skipNext = true
            return
        }

        position++
        if (position == itemCount) {
            position = 0
            // After a wrap the next tick is dropped, so the first item stays for two intervals.
            // For example, with 3 items the sequence is 1, 2, 0, then a pause, then 1.
            skipNext = true
        }

        onChange(position)
    }
}
