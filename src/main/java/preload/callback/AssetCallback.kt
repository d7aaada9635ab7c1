/*
 * Result listener for asset fetches: a string map on success, otherwise a message.
 */
package preload.callback

import com.google.gson.internal.LinkedTreeMap

interface AssetCallback{
    fun onSuccess(tracking: LinkedTreeMap<String, String>)
    fun onError(error: String)
}
