/*
 * Invokes a keyboard-action listener with a new LoaderPlaceholder as its argument.
 */
package app.error;

import kotlin.jvm.functions.Function1;

public final class ActionDispatcher {
    public static void dispatch(Function1 listener) {
		listener.invoke(new LoaderPlaceholder());
    }
}
