/*
 * Result listener for suspended-account fetches: the parsed SuspendedAccount or an error message.
 */
package preload.callback

import model.SuspendedAccount

interface SuspendedAccountCallback {
    fun onSuccess(suspendedAccount: SuspendedAccount)
    fun onError(error: String)
}
