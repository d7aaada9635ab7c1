package app.ui.state;

import g0.a1_2;

import vj.j_2;

import vj.p;

public final class FloatArraySlicer {
    public static final float[] slice(int n, int n2, int n3, float[] fArray) {
        // For example, n=2 and n2=3 give 5; the int sum wraps silently on overflow.
        int n4 = n + n2;
        return p.c0(j_2.F(fArray, a1_2.n(n3, n4)));
    }
}
