package app.details2

import android.graphics.drawable.Drawable
import android.util.Log
import androidx.leanback.widget.o_2
import com.bumptech.glide.request.target.SimpleTarget as g_2
import com.bumptech.glide.request.transition.Transition as b_2

/**
 * Target to get the drawable for the details overview card image. The fragment's adapter is
 * then notified of the changed range to update the drawable in details view.
 */
class CardImageTarget(width: Int, height: Int, val row: o_2, val fragment: VideoDetailsFragment) : g_2<Drawable>(width, height) {
    override fun onResourceReady(drawable: Drawable, transition: b_2<in Drawable>?) {
        Log.d(VideoDetailsFragment.TAG, "details overview card image url ready: $drawable")
        row.b(drawable)
        // Refreshes from position 0, where setupDetailsOverviewRow placed the overview row, so the
        // new drawable appears.
        fragment.mAdapter.apply { a.b(0, e()) }
    }
}
