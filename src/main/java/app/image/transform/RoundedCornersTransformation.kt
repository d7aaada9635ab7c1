/*
 * Clips an image to a rectangle whose four corners are rounded independently. The target size is
 * the requested size, or the input's own size when the request is original, divided by a
 * multiplier from computeSizeMultiplier. The input is centered on the canvas through a translated,
 * clamped BitmapShader and painted with a rounded-rect path. The key, equals and hashCode all
 * depend on the four radii, so instances with the same radii compare equal and share a key.
 */
package app.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.createBitmap
import dimension.toPx
import imagesize.ConfigDataStore
import numbers.toRoundedInt
import scaling.computeSizeMultiplier
import util.isOriginal

/**
 * A [Transformation] that adds rounded corners around the image. All radii must be >= 0.
 */
class RoundedCornersTransformation(
    val topLeft: Float = 0f,
    val topRight: Float = 0f,
    val bottomLeft: Float = 0f,
    val bottomRight: Float = 0f
) : Transformation {

    init {
        // A negative radius throws IllegalArgumentException when the object is built, so transform
        // never sees one.
        require(topLeft >= 0f && topRight >= 0f && bottomLeft >= 0f && bottomRight >= 0f) {
            "All radii must be >= 0."
        }
    }

    /**
     * This is computed once at construction, because the radii are vals and cannot change
     * afterwards.
     */
    private val key = "${javaClass.name}-$topLeft,$topRight,$bottomLeft,$bottomRight"

    override fun key() = key

    override suspend fun transform(input: Bitmap, size: ConfigDataStore): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val dstWidth = if (size.isOriginal()) input.width else size.width.toPx(1)
        val dstHeight = if (size.isOriginal()) input.height else size.height.toPx(1)

        // The target size is divided by this multiplier to get the canvas size. For example, a
        // multiplier of 2 with a 400x300 target gives a 200x150 output.
        val scale = input.width.computeSizeMultiplier(input.height, dstWidth, dstHeight,1)
        val width = (dstWidth / scale).toRoundedInt()
        val height = (dstHeight / scale).toRoundedInt()

        val config = input.config

        val output = createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output).apply { drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) }

        val matrix = Matrix()
        // This translation centers the input on the canvas. Where the input is larger, the
        // negative offsets crop it equally on both sides. Where the canvas is larger, CLAMP
        // repeats the edge pixels.
        matrix.setTranslate((width - input.width) / 2f, (height - input.height) / 2f)
        val shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        paint.shader = shader

        // Path.addRoundRect takes an x,y radius pair for each corner, clockwise from top-left.
        // Each value is repeated so that every corner is circular.
        val radii = floatArrayOf(
             topLeft,  topLeft,
             topRight,  topRight,
             bottomRight,  bottomRight,
             bottomLeft,  bottomLeft
        )
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val path = Path().apply { addRoundRect(rect, radii, Path.Direction.CW) }
        canvas.drawPath(path, paint)

        return output
    }

    override fun equals(other: Any?) = this === other ||
        other is RoundedCornersTransformation &&
        topLeft == other.topLeft &&
        topRight == other.topRight &&
        bottomLeft == other.bottomLeft &&
        bottomRight == other.bottomRight

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }
}
