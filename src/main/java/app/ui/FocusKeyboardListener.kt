/*
 * Focus listener for an EditText: it passes every focus change to the callback, moves the caret to
 * the end when focus arrives, and hides the soft keyboard when focus leaves.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class FocusKeyboardListener(
    private val callback: (Boolean) -> Unit,
    private val context: Context
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Views that are not an EditText are ignored, and the callback is not called for them.
        if (v is EditText) {
            callback(hasFocus);
            if (hasFocus) {
                // A selection at length() puts the caret after the last character, at index 4 for
                // "1234".
                v.setSelection(v.length());
            } else {
                (context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager)
                    .hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

}
