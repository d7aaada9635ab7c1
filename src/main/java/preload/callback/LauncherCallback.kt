/*
 * Result listener for launcher fetches: the parsed ApaLauncher or an error message.
 */
package preload.callback

import model.ApaLauncher

interface LauncherCallback {
    fun onSuccess(launcher: ApaLauncher)
    fun onError(error: String)
}
