package app.ralvonor;

import androidx.lifecycle.Observer;

import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity;
import com.alrarix.cv_adrtv.navigation.ui.RibbonsFragment;
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity;
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity;
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity;
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import tv.player.callbacks.TvFragment;

/**
 * Forwards each observed value as-is to the callback; kind only picks which branch runs, never
 * what the callback receives.
 */
public final class FragmentEventObserver implements Observer {

    public final int kind;
    public final Function1 callback;

    public FragmentEventObserver(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    /**
     * Kinds 0 to 10 are listed; 11 and above, or a negative kind, go to default. Every branch
     * makes one invoke with the same value.
     */
    @Override
    public final void onChanged(Object t) {
        // The callback is fixed at construction; one observer instance always feeds one function.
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
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 6:
                int i3 = VODPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 7:
                int i4 = VODPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 8:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 9:
                int i5 = TvFragment.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 10:
                int i6 = TVPlayerActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            default:
                int i7 = ContentActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
        }
    }
}
