/*
 * LiveData observer that hands each emitted value to the stored Kotlin function. kind picks a
 * switch branch, but every branch, including default, makes the same null check and call, so any
 * int given to the constructor behaves the same.
 */
package app.navigation;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationEventObserver implements Observer {

    public final int kind;
    public final Function1 callback;

    public NavigationEventObserver(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override
    public final void onChanged(Object t) {
        Function1 callback = this.callback;
        switch (this.kind) {
            // Cases 0 to 8 copy the default branch exactly, so giving one kind its own behaviour
            // means changing only that case.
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
