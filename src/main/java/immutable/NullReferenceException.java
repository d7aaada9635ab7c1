/*
 * Unchecked exception thrown by Preconditions.checkNotNull, with an optional message.
 */
package immutable;

import javax.annotation.CheckForNull;

public final class NullReferenceException extends RuntimeException {
    public NullReferenceException(@CheckForNull String message) {
        super(message);
    }
}
