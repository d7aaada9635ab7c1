/*
 * Adapts two lambdas to ContentApi.FlagCallback; onFlag calls onSuccess whatever flag value
 * arrives.
 */
package app.channeloptions

import api.ContentApi

class RecordEventCallback(
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit
) : ContentApi.FlagCallback {
    override fun onError(error: String) {
        onError.invoke(error)
    }

    override fun onFlag(flag: Boolean) {
        onSuccess()
    }
}
