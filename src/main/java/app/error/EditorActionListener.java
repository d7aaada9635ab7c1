package app.error;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import e0.d_2;
import e0.e_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import y0.r_2;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final e_2 listeners;
    public final Function1 onValueChange;
    public final EditText editText;
    public final r_2 focusRequester;

    public EditorActionListener(e_2 actionListeners, Function1 function1, EditText editText, r_2 focusRequester) {
        this.listeners = actionListeners;
        this.onValueChange = function1;
        this.editText = editText;
        this.focusRequester = focusRequester;
    }

	@Override // android.widget.TextView.OnEditorActionListener
	public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
		e_2 actionListeners = this.listeners;
		Function1 function12 = this.onValueChange;
		EditText editText = this.editText;
		r_2 focusRequester = this.focusRequester;
		Intrinsics.checkNotNullParameter(function12, "$onValueChange");
		Intrinsics.checkNotNullParameter(editText, "$this_apply");
		Intrinsics.checkNotNullParameter(focusRequester, "$focusRequester");
		// The submit runs before dispatch for every action code, including unrecognised ones.
		new TextSubmitAction(function12, editText, focusRequester).invoke();
		boolean handled = true;
		// The IME action code selects which of the six listeners is dispatched
		switch (i) {
			// Codes are EditorInfo IME actions: 2 GO, 3 SEARCH, 4 SEND, 5 NEXT, 6 DONE, 7
			// PREVIOUS. A null listener still counts as handled.
			case 2: {
				Function1<d_2, Unit> listener = actionListeners.b;
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 3: {
				Function1<d_2, Unit> listener = actionListeners.e;
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 4: {
				Function1<d_2, Unit> listener = actionListeners.f;
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 5: {
				Function1<d_2, Unit> listener = actionListeners.c;
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 6: {
				Function1<d_2, Unit> listener = actionListeners.a;
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			case 7: {
				Function1<d_2, Unit> listener = actionListeners.d;
				if (listener != null) {
					ActionDispatcher.dispatch(listener);
				}
				break;
			}
			// Returning false lets the platform apply its default handling for this code.
			default:
				handled = false;
				break;
		}
		return handled;
	}
}
