/*
 * Passes each non-null String to the wrapped lambda and drops null values.
 */
package profile.viewmodel

import app.ralvonor.StringCallback

class NonNullStringCallback(private val callback: (String) -> Unit) : StringCallback {
    override fun accept(t: String?) {
        t?.let { callback(it) }
    }
}
