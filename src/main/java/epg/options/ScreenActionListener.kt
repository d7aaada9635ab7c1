package epg.options

import app.content.Event

/**
 * Screen-level actions; onItemChosen receives the chosen event.
 */
interface ScreenActionListener {

    fun onBackPressed()
    fun onExit()
    fun onRetry()
    fun onCloseGuide()
    fun onItemChosen(data: Event)
    fun onReturn()
}
