/*
 * Declares three callbacks: one takes a binder token, and two take a view.
 */
package text.input

import android.os.IBinder
import android.view.View

interface InputListener {
    fun onBindToken(token: IBinder)

    fun onShow(view: View)

    fun onHide(view: View)
}
