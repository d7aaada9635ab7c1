package app.navigation;

import androidx.lifecycle.Observer;

import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity;
import com.alrarix.cv_adrtv.navigation.ui.RibbonsFragment;
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity;
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity;
import com.alrarix.cv_adrtv.preload.ui.SplashActivity;
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import content.ui.TalentDialogFragment;
import tv.player.callbacks.TvFragment;

/**
 * Hands each observed value straight to the callback; no branch filters, converts or drops it.
 */
public final class NavigationEventObserver implements Observer {

    public final int kind;
    public final Function1 callback;

    public NavigationEventObserver(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    /**
     * Kinds 0 to 8 have cases of their own; any other kind, negative included, takes default. Each
     * branch invokes the callback once with t.
     */
    @Override
    public final void onChanged(Object t) {
        // Fixed at construction, so the callback never changes between updates.
        Function1 callback = this.callback;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 1:
                int i = NavigationActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 2:
                RibbonsFragment.Companion companion = RibbonsFragment.INSTANCE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 3:
                int i2 = PaymentActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 4:
                int i3 = VODPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 5:
                int i4 = VODPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 6:
                int i5 = SplashActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 7:
                int i6 = TvFragment.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 8:
                int i7 = TVPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            default:
                int i8 = TalentDialogFragment.DEFAULT_THEME;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
        }
    }
}
