/*
 * Key manager whose two class arguments go straight to KeyManagerBase.
 */
package ads.signal;

public final class KeyManagerPair extends KeyManagerBase {
    public KeyManagerPair(Class cls, Class cls2, PrimitiveFactory factory) {
        super(cls, cls2);
    }
}
