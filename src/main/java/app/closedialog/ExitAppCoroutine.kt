/*
 * Tears down the PipManager session, finishes the activity and its task's stack, then ends the
 * process; nothing after exitProcess runs.
 */
package app.closedialog

import kotlin.system.exitProcess

class ExitAppCoroutine(
    private val fragment: CloseAppDialogFragment
) {
    suspend operator fun invoke() {
        fragment.sessionManager.closeActivityForPip(null)
        fragment.sessionManager.destroyInstance()
        fragment.activity?.finishAffinity()
        exitProcess(0)
    }
}
