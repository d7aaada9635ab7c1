/*
 * Adds float, double, boolean and byte access on top of UnsafeAccess: floats and doubles travel as
 * their raw int and long bit patterns, and byte-sized writes and boolean reads pick a big- or
 * little-endian helper from UnsafeMemory.IS_BIG_ENDIAN.
 */
package ads.signal;

import analytics.internal.UnsafeAccess;

import sun.misc.Unsafe;

public final class UnsafeReader extends UnsafeAccess {
    public UnsafeReader(Unsafe unsafe) {
        super(unsafe, 1);
    }

    @Override
    public final double getDouble(Object obj, long j) {
        // Reinterprets the bits with no numeric conversion, so 0x3FF0000000000000L reads as 1.0.
        return Double.longBitsToDouble(getLong(obj, j));
    }

    @Override
    public final float getFloat(Object obj, long j) {
        return Float.intBitsToFloat(getInt(obj, j));
    }

    @Override
    public final void putBoolean(Object obj, long j, boolean z) {
        if (UnsafeMemory.IS_BIG_ENDIAN) {
            // A boolean is stored as the byte 1 for true and 0 for false.
            UnsafeMemory.putByteBigEndian(obj, j, z ? (byte) 1 : 0);
        } else {
            UnsafeMemory.putByteLittleEndian(obj, j, z ? (byte) 1 : 0);
        }
    }

    @Override
    public final void putByte(Object obj, long j, byte b) {
        if (UnsafeMemory.IS_BIG_ENDIAN) {
            UnsafeMemory.putByteBigEndian(obj, j, b);
        } else {
            UnsafeMemory.putByteLittleEndian(obj, j, b);
        }
    }

    @Override
    public final void putDouble(Object obj, long j, double d) {
        putLong(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public final void putFloat(Object obj, long j, float f) {
        putInt(obj, j, Float.floatToIntBits(f));
    }

    @Override
    public final boolean getBoolean(Object obj, long j) {
        // Chooses the helper by the same endian flag that putBoolean uses.
        if (UnsafeMemory.IS_BIG_ENDIAN) {
            return UnsafeMemory.getBooleanBigEndian(obj, j);
        }
        return UnsafeMemory.getBooleanLittleEndian(obj, j);
    }
}
