/*
 * Fetches assets for an agreement. On success the map is turned into JSON once, applied to the
 * current region data, saved through appConfig, and configLoaded is set. On error the message is
 * logged and the error flag is raised.
 */
package preload

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.launch
import preload.callback.AssetCallback

suspend fun PreloadViewModel.requestAssetCoroutine(agreement: String) {
    headerInfoSource.getAsset(agreement, RequestAssetCallback(this))
}

class RequestAssetCallback(private val vm: PreloadViewModel) : AssetCallback {

    override fun onSuccess(assets: LinkedTreeMap<String, String>) {
        val assetsJson = Gson().toJson(assets).toString()
        // When regionData holds no value, the assets are only saved and not applied.
        vm.regionData.value?.setAssets(assetsJson)
        vm.viewModelScope.launch {
            vm.appConfig.saveAssets(assetsJson)
        }
        // configLoaded is set before proceedIfReady is called, the same way
        // RequestLauncherCallback sets userLoaded.
        vm.configLoaded = true
        vm.proceedIfReady()
    }

    override fun onError(error: String) {
        Log.d("PreloadViewModel asset", error)
        vm.showError.setValue(true)
    }
}
