package app.ralvonor;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import app.userdata.User;
import app.contentlabel.DimensionUtils;
import x.r0_2;

public final class ViewHelpers {
    /**
     * borderWidthDp is converted to pixels here; the three size arguments and the color are passed
     * through unconverted.
     */
    public static r0_2 createDrawable(int borderWidthDp, Context context, float topStartSize, float topEndSize, float bottomEndSize, int color) {
        float borderWidthPx = DimensionUtils.dpToPx(borderWidthDp, context);
        return a1.g_2.h(topStartSize, borderWidthPx, topEndSize, bottomEndSize, color);
    }

    /**
     * HashMap.put replaces any value already stored under str.
     */
    public static void putFieldValue(User user, HashMap hashMap, String str) {
        Intrinsics.checkNotNull(user);
        hashMap.put(str, user.getUserId());
    }
}
