/*
 * Clears owner.canReport each time a timer runs this task.
 */
package app.player2

import java.util.TimerTask

class ResetFlagTask(val owner: BaseAdapter) : TimerTask() {

    override fun run() {
        owner.canReport = false
    }
}
