/*
 * Wraps any non-null object as a key: equals and hashCode defer to the wrapped object, and a feeds
 * its toString text, encoded with f_2.a, into the digest.
 */
package app.keys;

import ui.ChannelOptionsViewModel;

import java.security.MessageDigest;
import java.util.Objects;

import we.f_2;

public final class ObjectKey implements f_2 {
    public final Object key;

    public ObjectKey(Object key) {
        // Null is refused here with NullPointerException, so later calls never dereference a null
        // key.
        Objects.requireNonNull(key, "Argument must not be null");
        this.key = key;
    }

    @Override
    public final void a(MessageDigest messageDigest) {
        messageDigest.update(this.key.toString().getBytes(f_2.a));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) o;
            return this.key.equals(objectKey.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return ChannelOptionsViewModel.appendAndBuild(new StringBuilder("ObjectKey{object="), this.key, '}');
    }
}
