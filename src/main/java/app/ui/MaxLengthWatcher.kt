/*
 * TextWatcher that keeps an EditText at no more than maxLength characters. Text within the limit
 * goes to onValueChange, and text over the limit is shortened in afterTextChanged.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref

class MaxLengthWatcher(
    val maxLength: Int,
    val editText: Ref.ObjectRef<EditText>,
    val onValueChange: (String) -> Unit
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        // Text over the limit is not reported. With maxLength 4, a fifth digit skips
        // onValueChange, and the setText call in afterTextChanged runs this watcher again with the
        // four shortened characters, which are then reported.
        if(s.length<=maxLength)onValueChange(s.toString());
    }

    override fun afterTextChanged(s: Editable) {
        // Over the limit: put the text back without its last character
        if (s.length>maxLength) {
            editText.element.setText(s.dropLast(1) as Editable);
            // setText resets the selection, so the caret is moved back to the end of the shortened
            // text.
            editText.element.setSelection(editText.element.text.length);
        }
    }
}
