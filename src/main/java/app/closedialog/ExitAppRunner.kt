/*
 * Blocks the calling thread while the exit sequence runs; because the process ends, invoke doesn't
 * return.
 */
package app.closedialog

import kotlinx.coroutines.runBlocking

class ExitAppRunner(
    private val fragment: CloseAppDialogFragment
) : () -> Unit {
    override fun invoke() {
        runBlocking {
            ExitAppCoroutine(fragment)()
        }
    }
}
