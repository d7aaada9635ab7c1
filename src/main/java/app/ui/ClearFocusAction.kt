/*
 * A no-argument callback that sets the shared Int holder to 0, clears focus from the EditText,
 * then asks the Compose focusRequester to take focus.
 */
package app.ui

import android.widget.EditText
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Ref

class ClearFocusAction(
    private val holder: Ref.IntRef,
    private val text: EditText,
    private val focusRequester: FocusRequester
) : Function0<Unit> {
    override fun invoke() {
        holder.element = 0
        text.clearFocus()
        focusRequester.requestFocus()
    }
}
