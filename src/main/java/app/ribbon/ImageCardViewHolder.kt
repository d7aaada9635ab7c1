/*
 * Holder for an image card: keeps the binding, a title, a replaceable click listener and the
 * string lookup; PosterImageTarget draws into its binding's image and OnCardClickListener reports
 * the clicked Component.
 */
package app.ribbon

import android.content.Context
import androidx.leanback.widget.Presenter
import app.binding.ImageListItemBinding
import app.config2.SessionRepository
import app.content.Component

class ImageCardViewHolder(
    val binding: ImageListItemBinding,
    val title: String,
    var listener: OnCardClickListener)
    : Presenter.ViewHolder(binding.root) {

    val context: Context = binding.root.context
    val strings = SessionRepository.getInstance().sdk

    interface OnCardClickListener {
        fun onCardClicked(component: Component)
    }
}
