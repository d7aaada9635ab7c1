/*
 * Adapts a String lambda to StringCallback; null inputs never reach the lambda.
 */
package profile.viewmodel

import app.ralvonor.StringCallback

class NonNullStringConsumer(private val callback: (String) -> Unit) : StringCallback {
    override fun accept(t: String?) {
        t?.let { callback(it) }
    }
}
