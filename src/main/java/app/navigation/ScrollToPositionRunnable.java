/*
 * Runnable that smoothly moves the selection inside one row of a RibbonsFragment: position picks
 * the row and offset the item within that row's grid.
 */
package app.navigation;

import androidx.leanback.widget.ListRowPresenter;
import com.alrarix.cv_adrtv.navigation.ui.RibbonsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToPositionRunnable implements Runnable {
    public final int offset;
    public final RibbonsFragment fragment;
    public final int position;

    public ScrollToPositionRunnable(RibbonsFragment ribbonsFragment, int i, int i2) {
        this.fragment = ribbonsFragment;
        this.position = i;
        this.offset = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        androidx.leanback.app.RowsSupportFragment rowsFragment = this.fragment;
        int i = this.position;
        int i2 = this.offset;
        Intrinsics.checkNotNullParameter(rowsFragment, "rowsFragment");
        // The holder is cast to ListRowPresenter.ViewHolder, so the row at position must use that
        // presenter; a null holder or grid view makes the run do nothing.
        ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) rowsFragment.findRowViewHolderByPosition(i);
        if (rowViewHolder != null) {
            androidx.leanback.widget.BaseGridView gridView = rowViewHolder.getGridView();
            if (gridView != null) {
                gridView.setSelectedPositionSmooth(i2);
            }
        }
    }
}
