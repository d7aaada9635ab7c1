/*
 * Derives a secret from input bytes and exports itself in serialized form; both can throw.
 */
package ads.signal;

import java.security.GeneralSecurityException;

public interface KeyDeriver {
    DerivedSecret derive(byte[] input) throws GeneralSecurityException;

    byte[] getSerialized() throws GeneralSecurityException;
}
