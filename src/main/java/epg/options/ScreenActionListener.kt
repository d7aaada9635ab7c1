package epg.options

import app.model.ItemData

/**
 * Screen-level actions; onItemChosen receives the chosen ItemData.
 */
interface ScreenActionListener {

    fun onBackPressed()
    fun onExit()
    fun onRetry()
    fun onRefresh()
    fun onItemChosen(data: ItemData)
    fun onReturn()
}
