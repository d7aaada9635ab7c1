package app.channeloptions;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import epg.options.EpgOptionsDialogFragment;

import hk.l_2;

import ik.o_2;

import uj.n_2;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int type;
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
                o_2.f(channelOptionsDialogFragment, "");
                if (event.getAction() != 0 || keyCode != 4) {
                    return false;
                }
                if (channelOptionsDialogFragment.viewModel.secondaryMenuVisible.getValue().booleanValue()) {
                    channelOptionsDialogFragment.viewModel.closeSecondaryMenu();
                } else if (channelOptionsDialogFragment.viewModel.subMenuVisible.getValue().booleanValue()) {
                    channelOptionsDialogFragment.viewModel.closeSubMenu();
                } else {
                    l_2<Boolean, n_2> function1 = channelOptionsDialogFragment.onDismiss;
                    if (function1 != null) {
                        function1.invoke(Boolean.valueOf(true));
                    }
                    channelOptionsDialogFragment.O0(false, false);
                }
                return true;
            default:
                EpgOptionsDialogFragment epgOptionsDialogFragment = (EpgOptionsDialogFragment) this.owner;
                int i = EpgOptionsDialogFragment.DEFAULT_FLAG;
                o_2.f(epgOptionsDialogFragment, "");
                if (event.getAction() != 0 || keyCode != 4) {
                    return false;
                }
                epgOptionsDialogFragment.O0(false, false);
                return true;
        }
    }
}
