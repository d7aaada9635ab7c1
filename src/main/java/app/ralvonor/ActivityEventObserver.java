package app.ralvonor;

import androidx.lifecycle.Observer;

import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity;
import com.alrarix.cv_adrtv.navigation.ui.RibbonsFragment;
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity;
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity;
import com.alrarix.cv_adrtv.preload.ui.SplashActivity;
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import tv.player.callbacks.TvFragment;

/**
 * Forwards each observed value unchanged to the callback. Every branch ends the same way: one
 * invoke with the same value.
 */
public final class ActivityEventObserver implements Observer {

    public final int kind;
    public final Function1 callback;

    public ActivityEventObserver(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    /**
     * Kinds 0 to 8 have their own cases; any other value, negative included, falls to default,
     * which forwards exactly like the rest.
     */
    @Override
    public final void onChanged(Object t) {
        // The callback is final and set at construction, so every change reaches the same
        // function.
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
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 4:
                int i2 = PaymentActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 5:
                int i3 = VODPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 6:
                int i4 = VODPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 7:
                int i5 = SplashActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 8:
                int i6 = TvFragment.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            default:
                int i7 = TVPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
        }
    }
}
