/*
 * Back-key handler for a MoreOptionsMenuFragment: a back key-down dismisses the fragment and is
 * consumed, and any other event returns false.
 */
package app.channeloptions;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DismissKeyListener implements DialogInterface.OnKeyListener {
    public final MoreOptionsMenuFragment fragment;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        DialogFragment dialogFragment = this.fragment;
        Intrinsics.checkNotNullParameter(dialogFragment, "");
        // Both tests must pass, so the back key's up event, or any other key, falls through
        // unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        dialogFragment.dismiss();
        return true;
    }

    public DismissKeyListener(MoreOptionsMenuFragment fragment) {
        this.fragment = fragment;
    }
}
