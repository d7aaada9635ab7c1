/*
 * Requests the launcher. On success it sets userLoaded and calls proceedIfReady without using the
 * returned ApaLauncher. On error it logs the message and raises the error flag.
 */
package preload

import android.util.Log
import model.ApaLauncher
import preload.callback.LauncherCallback

suspend fun PreloadViewModel.requestLauncherCoroutine() {
    headerInfoSource.getLauncher(RequestLauncherCallback(this))
}

class RequestLauncherCallback(private val vm: PreloadViewModel) : LauncherCallback {

    override fun onSuccess(launcher: ApaLauncher) {
        vm.userLoaded = true
        vm.proceedIfReady()
    }

    override fun onError(error: String) {
        Log.d("PreloadViewModel launcher", error)
        vm.showError.setValue(true)
    }
}
