/*
 * Key listener for a PelnoDexDialogFragment that restarts a playback timer on each key and closes
 * the dialog on Back.
 */
package app.ralvonor;

import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.jvm.internal.Intrinsics;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final PelnoDexDialogFragment owner;

    public DialogKeyListener(PelnoDexDialogFragment pelnoDexDialogFragment) {
        this.owner = pelnoDexDialogFragment;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
        PelnoDexDialogFragment dialog = this.owner;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // This runs before the key test, so every event, down or up, restarts the timer; only Back
        // key-down (action 0, code 4) notifies any callbacks, dismisses and returns true to
        // consume it.
        dialog.getRestartTimerContinuePlayback().invoke();
        if (event.getAction() != 0 || i != 4) {
            return false;
        }
        PelnoDexListener pelnoDexListener = dialog.getCallbacks();
        if (pelnoDexListener != null) {
            pelnoDexListener.onDismissRequested();
        }
        dialog.dismiss();
        return true;
    }
}
