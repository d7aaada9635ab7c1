/*
 * Each call builds a new BaseInputConnection on the host's view, with fullEditor set to false.
 */
package text.input

import android.view.inputmethod.BaseInputConnection
import kotlin.jvm.internal.Lambda

class InputConnectionProvider(
    val host: InputHost
) : Lambda<BaseInputConnection>(0), Function0<BaseInputConnection> {
    override fun invoke(): BaseInputConnection {
        return BaseInputConnection(this.host.view, false)
    }
}
