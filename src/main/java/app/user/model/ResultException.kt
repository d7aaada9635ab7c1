/*
 * A cancellation exception that carries an arbitrary value to whoever catches it.
 */
package app.user.model

import java.util.concurrent.CancellationException

class ResultException(value: Any?) : CancellationException() {
    val value = value
}
