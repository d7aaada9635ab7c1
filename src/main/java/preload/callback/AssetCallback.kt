package preload.callback

import com.google.gson.internal.LinkedTreeMap as u_2

/**
 * PreloadRepositoryImp.getAsset calls one of these per request, after leaving Dispatchers.IO.
 */
interface AssetCallback{
    fun onSuccess(tracking: u_2<String, String>)
    fun onError(error: String)
}
