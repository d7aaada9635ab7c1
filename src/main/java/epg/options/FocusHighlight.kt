package epg.options

import android.view.View
import app.contentlabel.setAnimatorScale

/**
 * Focus listener of the options dialogs' header buttons: a focused button grows to 1.1 and goes
 * back to 1 when it loses focus.
 */
object FocusHighlight {
    val listener = View.OnFocusChangeListener { view, focused ->
        view.animate().setAnimatorScale(if (focused) 1.1f else 1f)
    }
}
