package app.ralvonor;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import app.userdata.User;
import app.contentlabel.DimensionUtils;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

public final class ViewHelpers {
    /**
     * borderWidthDp is converted to pixels here; the three size arguments are passed through
     * unconverted. "color" is used as the defaults mask of RoundedCornerShape: a set bit (1, 2, 4, 8)
     * leaves that corner (topStart, topEnd, bottomEnd, bottomStart) at 0.
     */
    public static RoundedCornerShape createDrawable(int borderWidthDp, Context context, float topStartSize, float topEndSize, float bottomEndSize, int color) {
        float borderWidthPx = DimensionUtils.dpToPx((float) borderWidthDp, context);
        return RoundedCornerShapeKt.RoundedCornerShape(
                (color & 1) != 0 ? 0f : topStartSize,
                (color & 2) != 0 ? 0f : topEndSize,
                (color & 4) != 0 ? 0f : bottomEndSize,
                (color & 8) != 0 ? 0f : borderWidthPx);
    }

    /**
     * HashMap.put replaces any value already stored under str.
     */
    public static void putFieldValue(User user, HashMap hashMap, String str) {
        Intrinsics.checkNotNull(user);
        hashMap.put(str, user.getUserId());
    }
}
