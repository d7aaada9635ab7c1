/*
 * Null guard that returns a non-null argument unchanged, so it can wrap an expression, and
 * otherwise throws NullReferenceException with a formatted message.
 */
package immutable;

import javax.annotation.CheckForNull;

public final class Preconditions {
    public static Object checkNotNull(@CheckForNull Object reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullReferenceException(MessageFormatter.format("expected a non-null reference", new Object[0]));
    }
}
