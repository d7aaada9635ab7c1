/*
 * Styles row headers: the view the base presenter creates gets the shared typeface and white text,
 * and a null header item hides its view instead of leaving an empty gap.
 */
package app.navigation

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowHeaderView
import com.alrarix.clarovideo_atv.R
import app.typeface.TypefaceProvider

class CategoryHeaderPresenter : RowHeaderPresenter() {

    init {
        setNullItemVisibilityGone(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val result = super.onCreateViewHolder(parent)

        // The `!!` throws if the inflated header layout has no view with the row_header id.
        result.view.findViewById<RowHeaderView>(R.id.row_header)!!.apply {
            this.typeface = TypefaceProvider
                .getTypeface()

            this.setTextColor(ContextCompat.getColor(context, R.color.text_white))
        }

        return result
    }
}
