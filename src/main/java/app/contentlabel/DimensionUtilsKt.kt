/*
 * Extension forms of the size conversions. dpToPx uses the platform dip conversion, while
 * dpToPxFloat and spToPx repeat the divide-by-density and below-1080 height scaling, with spToPx
 * returning Compose sp units.
 */
@file:JvmName("DimensionUtils")

package app.contentlabel

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

fun Number.dpToPx(context: Context): Int {
    // applyDimension multiplies by density, so 10 at density 2 gives 20, truncated to an int.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

fun Number.dpToPxFloat(context: Context): Float {
    val dpi = context.resources.displayMetrics.densityDpi.toFloat()
    // Density is read from the context's metrics, but the height used for scaling comes from the
    // system metrics.
    val dimension = toFloat() / (dpi / DisplayMetrics.DENSITY_DEFAULT)
    val displayMetrics = Resources.getSystem().displayMetrics
    val realHeight = displayMetrics.heightPixels.toFloat()
    val expectedHeight = 1080f
    return if (realHeight < expectedHeight) {
        // At 720 pixels high the factor is about 0.667, so a dimension of 30 becomes 20.
        val percentFromExpectedHeight = (realHeight * 100 / expectedHeight) / 100
        dimension * percentFromExpectedHeight
    } else {
        dimension
    }
}

fun Number.spToPx(context: Context): TextUnit {
    val scaledDensity = context.resources.displayMetrics.scaledDensity
    // The value is truncated to an int before dividing, and the result is truncated again before
    // it becomes sp.
    val dimension = toFloat().toInt() / scaledDensity
    val displayMetrics = Resources.getSystem().displayMetrics
    val realHeight = displayMetrics.heightPixels.toFloat()
    val expectedHeight = 1080f
    return if (realHeight < expectedHeight) {
        val percentFromExpectedHeight = (realHeight * 100 / expectedHeight) / 100
        (dimension * percentFromExpectedHeight).toInt().sp
    } else {
        dimension.toInt().sp
    }
}
