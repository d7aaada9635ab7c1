/*
 * Converts sizes for the screen by dividing by display density and, by default, shrinking the
 * result on displays shorter than 1080 pixels in proportion to their height. Every method funnels
 * through scaleForHeight except when dpToPx is called with scaleToHeight false.
 */
package app.contentlabel

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

public class DimensionHelper {
    companion object {
        fun scaleForHeight(size: Float): Float{
            // Height comes from the system display metrics, not from any context.
            val displayMetrics = Resources.getSystem().displayMetrics
            val realHeight = displayMetrics.heightPixels.toFloat()
            val expectedHeight = 1080f
            // On a 720-pixel-high screen the factor is 720*100/1080/100, about 0.667, so 30
            // becomes 20. At 1080 or taller the size is returned unchanged.
            return if (realHeight < expectedHeight) {
                val percentFromExpectedHeight = (realHeight * 100 / expectedHeight) / 100
                return size * percentFromExpectedHeight
            } else {
                size
            }
        }

        fun dpToPx(size: Float, context: Context?, scaleToHeight: Boolean = true): Float {
            // A null context falls back to the system display metrics.
            val scaleDensity = context?.resources?.displayMetrics?.densityDpi?: Resources.getSystem().displayMetrics.densityDpi
            val dpi = scaleDensity.toFloat()
            // The size is divided by densityDpi/160. At 320 dpi the ratio is 2, so 40 gives 20.
            val dimension = size.toFloat() / (dpi / DisplayMetrics.DENSITY_DEFAULT)
            return if(scaleToHeight) scaleForHeight(dimension) else dimension
        }

        fun spToPx(size: Float, context: Context): Int {
            val scaledDensity = context.resources.displayMetrics.scaledDensity
            // The size is truncated to an int before dividing, so 14.7 counts as 14. The scaled
            // result is truncated again.
            val dimension = size.toInt() / scaledDensity
            return scaleForHeight(dimension).toInt()
        }

        fun percentOfWidth(percent: Int, context: Context): Int {
            val widthParent = context.resources.displayMetrics.widthPixels
            // Integer math: on a 1920-pixel-wide screen, 50 percent gives 960, and at 320 dpi
            // dpToPx then yields 480 with no height scaling.
            val width = (widthParent * percent) / 100
            val size = width.toFloat()
            return dpToPx(size,context,false).toInt()

        }


    }


}
