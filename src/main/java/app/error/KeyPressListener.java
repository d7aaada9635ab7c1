/*
 * Intercepts key events on an EditText and decides when to run a TextResetSubmitAction built from
 * its captured values. A shared counter is bumped on every call, and nothing is handled until it
 * reaches 2. After that, arrow keys submit only while the input method is inactive, and Back or
 * Enter submit in every case.
 */
package app.error;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import androidx.compose.ui.focus.FocusRequester;

public final class KeyPressListener implements View.OnKeyListener {
    public final Ref.IntRef countKeyPressed;
    public final Ref.ObjectRef inputMethodManager;
    public final Function1 onValueChange;
    public final EditText editText;
    public final FocusRequester focusRequester;

    public KeyPressListener(Ref.IntRef intRef, Ref.ObjectRef objectRef, Function1 function1, EditText editText, FocusRequester focusRequester) {
        this.countKeyPressed = intRef;
        this.inputMethodManager = objectRef;
        this.onValueChange = function1;
        this.editText = editText;
        this.focusRequester = focusRequester;
    }

	@Override // android.view.View.OnKeyListener
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		Ref.IntRef countKeyPressed = this.countKeyPressed;
		Ref.ObjectRef inputMethodManager = this.inputMethodManager;
		Function1 onValueChange = this.onValueChange;
		EditText this_apply = this.editText;
		FocusRequester focusRequester = this.focusRequester;
		Intrinsics.checkNotNullParameter(countKeyPressed, "$countKeyPressed");
		Intrinsics.checkNotNullParameter(inputMethodManager, "$inputMethodManager");
		Intrinsics.checkNotNullParameter(onValueChange, "$onValueChange");
		Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
		Intrinsics.checkNotNullParameter(focusRequester, "$focusRequester");
		Ref.IntRef intRef = countKeyPressed;
		// Counted before the view check. The first call sets the counter to 1 and returns false;
		// the second sets it to 2 and is evaluated.
		int i = intRef.element + 1;
		intRef.element = i;
		if (view instanceof EditText) {
			if (i >= 2) {
				boolean isActive = false;
				boolean isActive2;
				EditText editText = (EditText) view;
				int keyCode2 = keyEvent.getKeyCode();
				InputMethodManager inputMethod = (InputMethodManager) inputMethodManager.element;
				TextResetSubmitAction resetSubmitAction = new TextResetSubmitAction(countKeyPressed, onValueChange, this_apply, focusRequester);
				// 19 is DPAD_UP; it submits only while the input method is not active, and returns
				// true to consume the key.
				if (keyCode2 == 19 && inputMethod != null) {
					if (!inputMethod.isActive()) {
						isActive2 = true;
					} else {
						isActive2 = false;
					}
					if (isActive2) {
						resetSubmitAction.invoke();
						return true;
					}
				}
				// 21 is DPAD_LEFT, honoured only with the cursor at position 0, so left presses
				// inside the text still move the cursor.
				if (keyCode2 == 21 && editText.getSelectionStart() == 0 && inputMethod != null) {
					if (!inputMethod.isActive()) {
						isActive2 = true;
					} else {
						isActive2 = false;
					}
					if (isActive2) {
						resetSubmitAction.invoke();
						return true;
					}
				}
				// 20 is DPAD_DOWN and follows the same rule as up.
				if (keyCode2 == 20 && inputMethod != null) {
					if (!inputMethod.isActive()) {
						isActive2 = true;
					} else {
						isActive2 = false;
					}
					if (isActive2) {
						resetSubmitAction.invoke();
						return true;
					}
				}
				// 22 is DPAD_RIGHT, honoured only when the cursor sits after the last character.
				if (keyCode2 == 22 && editText.getSelectionStart() == editText.getText().length() && inputMethod != null) {
					if (!inputMethod.isActive()) {
						isActive = true;
					}
					if (isActive) {
						resetSubmitAction.invoke();
						return true;
					}
				}
				// 4 is BACK and 66 is ENTER; they submit regardless of the input method state, and
				// any other key, including arrow cases whose conditions failed, falls through
				// unconsumed.
				if (keyCode2 != 4 && keyCode2 != 66) {
					return false;
				}
				resetSubmitAction.invoke();
				return true;
			}
			return false;
		}
		return false;
	}
}
