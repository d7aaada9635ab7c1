package analytics.internal;

import android.os.IInterface;

/**
 * A marker interface for remote procedure call interfaces.
 */
public interface RemoteInterface extends IInterface {
}
