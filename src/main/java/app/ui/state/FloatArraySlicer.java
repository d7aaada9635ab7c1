/*
 * Copies part of a float array into a new array.
 */
package app.ui.state;

import kotlin.ranges.RangesKt;

import kotlin.collections.ArraysKt;

import kotlin.collections.CollectionsKt;

public final class FloatArraySlicer {
    public static final float[] slice(int n, int n2, int n3, float[] fArray) {
        // End is exclusive: n=2, n2=3, n3=1 copies indices 1 to 4.
        int n4 = n + n2;
        return CollectionsKt.toFloatArray(ArraysKt.slice(fArray, RangesKt.until(n3, n4)));
    }
}
