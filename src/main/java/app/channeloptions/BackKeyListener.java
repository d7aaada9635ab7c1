/*
 * Shared back-key handler for two dialogs, picked by type: 0 for a ChannelOptionsDialogFragment
 * owner, any other value for an EpgOptionsDialogFragment. Only the back key's down event (action
 * 0, key code 4) is handled and returns true; every other event returns false so the dialog
 * processes it normally.
 */
package app.channeloptions;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import epg.options.EpgOptionsDialogFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int type;
    /**
     * Held as Object and cast per type in onKey, so an owner of the wrong class for its type
     * throws ClassCastException on the first key.
     */
    public final Object owner;

    public BackKeyListener(DialogFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.type) {
            case 0:
                ChannelOptionsDialogFragment channelOptionsDialogFragment = (ChannelOptionsDialogFragment) this.owner;
                Intrinsics.checkNotNullParameter(channelOptionsDialogFragment, "");
                if (event.getAction() != 0 || keyCode != 4) {
                    return false;
                }
                // Back closes the innermost open layer first: with settings and submenu both open,
                // the first press closes settings, the second the submenu, and the third
                // dismisses.
                if (channelOptionsDialogFragment.getViewModel().isSettingsOpen().getValue().booleanValue()) {
                    channelOptionsDialogFragment.getViewModel().toggleSettings();
                } else if (channelOptionsDialogFragment.getViewModel().isSubmenuOpen().getValue().booleanValue()) {
                    channelOptionsDialogFragment.getViewModel().toggleSubmenu();
                } else {
                    Function1<Boolean, Unit> function1 = channelOptionsDialogFragment.getOnDismiss();
                    if (function1 != null) {
                        // The optional onDismiss callback receives true before the dialog is
                        // dismissed.
                        function1.invoke(Boolean.valueOf(true));
                    }
                    channelOptionsDialogFragment.dismiss();
                }
                return true;
            default:
                EpgOptionsDialogFragment epgOptionsDialogFragment = (EpgOptionsDialogFragment) this.owner;
                int i = EpgOptionsDialogFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(epgOptionsDialogFragment, "");
                if (event.getAction() != 0 || keyCode != 4) {
                    return false;
                }
                epgOptionsDialogFragment.dismiss();
                return true;
        }
    }
}
