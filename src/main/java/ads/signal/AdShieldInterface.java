/*
 * A marker interface that adds nothing to IInterface.
 */
package ads.signal;

import android.os.IInterface;

public interface AdShieldInterface
    extends IInterface {}
