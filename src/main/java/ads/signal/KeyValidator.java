/*
 * Supplies key material, possibly throwing GeneralSecurityException, and reports whether it is
 * valid.
 */
package ads.signal;

import java.security.GeneralSecurityException;

public interface KeyValidator {
    KeyMaterial getKey() throws GeneralSecurityException;

    boolean isValid();
}
