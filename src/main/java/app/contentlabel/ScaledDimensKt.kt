package app.contentlabel

import android.content.Context
import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Design sizes are pixels of the 1920 x 1080 TV design. They become dp for the current screen
 * through DimensionHelper.dpToPx (divided by the density factor, then shrunk on screens shorter
 * than 1080 px when scaleToHeight is set). Without a context the system display is used.
 */
fun scaledDp(size: Number, context: Context? = null, scaleToHeight: Boolean = true): Dp =
    DimensionHelper.dpToPx(size.toFloat(), context, scaleToHeight).dp

/** The same for text: divided by the scaled density (it follows the user's font scale). */
fun scaledSp(size: Number, context: Context? = null): TextUnit {
    val scaledDensity = (context?.resources ?: Resources.getSystem()).displayMetrics.scaledDensity
    return DimensionHelper.scaleForHeight(size.toFloat() / scaledDensity).sp
}

fun Number.toScaledDp(context: Context?, scaleToHeight: Boolean = true): Dp =
    scaledDp(this, context, scaleToHeight)

fun Number.toScaledSp(context: Context?): TextUnit = scaledSp(this, context)
