/*
 * A checked exception for signal failures, with or without a cause.
 */
package ads.signal;

public final class SignalException extends Exception {
    public SignalException () {
        super();
    }
    public SignalException (Throwable e) {
        super(e);
    }
}
