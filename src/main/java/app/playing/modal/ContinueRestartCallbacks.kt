/*
 * Reports the viewer's choice from a continue-or-restart prompt, or its dismissal.
 */
package app.playing.modal

interface ContinueRestartCallbacks {
    fun onFromNow()
    fun onFromStart()
    fun dismiss()
}
