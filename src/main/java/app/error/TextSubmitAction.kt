package app.error

import android.widget.EditText
import androidx.compose.ui.focus.FocusRequester

class TextSubmitAction(
    private val onValueChange: (String) -> Unit,
    private val text: EditText,
    private val focusRequester: FocusRequester
) : Function0<Unit> {
    /**
     * Hands the field's text to onValueChange, then gives focus back to the Compose node.
     */
    override fun invoke() {
        onValueChange(text.text.toString())
        text.clearFocus()
        focusRequester.requestFocus()
    }
}
