/*
 * Handles IME editor actions for an EditText by first running a TextSubmitAction built from the
 * value-change callback, field and focus requester, then routing the action code to the matching
 * Compose KeyboardActions callback through ActionDispatcher. The return value tells Android
 * whether the action was consumed.
 */
package app.error;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final KeyboardActions listeners;
    public final Function1 onValueChange;
    public final EditText editText;
    public final FocusRequester focusRequester;

    public EditorActionListener(KeyboardActions actionListeners, Function1 function1, EditText editText, FocusRequester focusRequester) {
        this.listeners = actionListeners;
        this.onValueChange = function1;
        this.editText = editText;
        this.focusRequester = focusRequester;
    }

	@Override // android.widget.TextView.OnEditorActionListener
	public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
		KeyboardActions actionListeners = this.listeners;
		Function1 function12 = this.onValueChange;
		EditText editText = this.editText;
		FocusRequester focusRequester = this.focusRequester;
		// Only the values handed to TextSubmitAction are checked here; each check throws if its
		// value is null.
		Intrinsics.checkNotNullParameter(function12, "$onValueChange");
		Intrinsics.checkNotNullParameter(editText, "$this_apply");
		Intrinsics.checkNotNullParameter(focusRequester, "$focusRequester");
		// Runs for every action code, including codes the switch below does not handle, so
		// submission happens even when false is returned.
		new TextSubmitAction(function12, editText, focusRequester).invoke();
		// Starts as consumed and only the default branch clears it, so a recognised code returns
		// true even when its callback is null.
		boolean handled = true;
		// The IME action code selects which of the six listeners is dispatched
		switch (i) {
			// Codes follow EditorInfo: 2 GO, 3 SEARCH, 4 SEND, 5 NEXT, 6 DONE, 7 PREVIOUS.
			case 2: {
				Function1<KeyboardActionScope, Unit> listener = actionListeners.getOnGo();
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 3: {
				Function1<KeyboardActionScope, Unit> listener = actionListeners.getOnSearch();
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 4: {
				Function1<KeyboardActionScope, Unit> listener = actionListeners.getOnSend();
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 5: {
				Function1<KeyboardActionScope, Unit> listener = actionListeners.getOnNext();
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 6: {
				Function1<KeyboardActionScope, Unit> listener = actionListeners.getOnDone();
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 7: {
				Function1<KeyboardActionScope, Unit> listener = actionListeners.getOnPrevious();
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			// Unspecified or unrecognised codes return false, so the event is not consumed.
			default:
				handled = false;
				break;
		}
		return handled;
	}
}
