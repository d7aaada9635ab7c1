/*
 * Scales a focused ribbon item to 1.2, sets it back to 1.0 on focus loss, and scrolls its list to
 * position.
 */
package app.ribbon

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.contentlabel.setAnimatorScale

class FocusScaleListener(val holder: RibbonItemViewHolder, val position: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val animator = v.animate()
        animator.setAnimatorScale(if (hasFocus) 1.2f else 1.0f)
        if (hasFocus) {
            // The layout's parent must be a RecyclerView or the cast throws.
            val parent = holder.binding.layout.parent
            (parent as RecyclerView).smoothScrollToPosition(position)
        }
    }
}
