/*
 * Holds an empty-ribbon binding together with its context, an adapter of its own and the string
 * lookup that EmptyRibbonPresenter uses while binding.
 */
package app.ribbon

import android.content.Context
import androidx.leanback.widget.Presenter
import app.binding.EmptyRibbonBinding
import app.cards.EmptyRibbonAdapter
import app.config2.SessionRepository

class EmptyListViewHolder(val binding: EmptyRibbonBinding) :
    Presenter.ViewHolder(binding.container) {

    val context: Context = binding.container.context

    val adapter = EmptyRibbonAdapter()
    val strings = SessionRepository.getInstance().sdk

}
