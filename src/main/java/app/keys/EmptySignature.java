/*
 * Stateless singleton: its a method adds no bytes to the MessageDigest, and toString returns a
 * fixed name.
 */
package app.keys;

import java.security.MessageDigest;

import we.f_2;

public final class EmptySignature implements f_2 {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void a(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
