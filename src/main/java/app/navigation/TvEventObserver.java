/*
 * LiveData observer that passes every new value straight to a Function1. kind selects among cases
 * 0 to 8 and default, yet each does the same null check and invoke, so the chosen kind has no
 * effect on the result.
 */
package app.navigation;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TvEventObserver implements Observer {

    public final int kind;
    public final Function1 callback;

    public TvEventObserver(Function1 function1, int i) {
        this.kind = i;
        this.callback = function1;
    }

    @Override
    public final void onChanged(Object t) {
        Function1 callback = this.callback;
        switch (this.kind) {
            // Every case, down to default, is the same two steps, so behaviour for one kind can be
            // changed by editing just that case.
            case 0:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 2:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 3:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 4:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 5:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 6:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 7:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            case 8:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
            default:
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(t);
                break;
        }
    }
}
