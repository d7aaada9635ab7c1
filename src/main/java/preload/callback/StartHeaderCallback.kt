/*
 * Result listener for start-header fetches: the parsed StartHeaderInfo or an error message.
 */
package preload.callback

import model.StartHeaderInfo

interface StartHeaderCallback {
    fun onSuccess(startHeader: StartHeaderInfo)
    fun onError(error: String)
}
