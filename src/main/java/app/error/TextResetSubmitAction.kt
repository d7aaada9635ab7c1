package app.error

import android.widget.EditText
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Ref

class TextResetSubmitAction(
    private val holder: Ref.IntRef,
    private val onValueChange: (String) -> Unit,
    private val text: EditText,
    private val focusRequester: FocusRequester
) : Function0<Unit> {
    /**
     * Resets the key counter to 0, then submits the text as TextSubmitAction does.
     */
    override fun invoke() {
        holder.element = 0
        TextSubmitAction(onValueChange, text, focusRequester).invoke()
    }
}
