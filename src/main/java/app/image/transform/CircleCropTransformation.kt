/*
 * Crops a bitmap to a circle. A square output, sized to the shorter side, gets an opaque disc
 * drawn on it, and then the input is drawn centered through SRC_IN so only pixels inside the disc
 * remain.
 */
package app.image.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.graphics.createBitmap
import imagesize.ConfigDataStore
import kotlin.math.min

/**
 * A [Transformation] that crops an image as a circle.
 */
class CircleCropTransformation : Transformation {

    override fun key() = javaClass.name

    override suspend fun transform(input: Bitmap, size: ConfigDataStore): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val minSize = min(input.width, input.height)
        val radius = minSize / 2f
        val config = input.config
        // A null input config falls back to ARGB_8888. For example, a 300x200 input gives a
        // 200x200 output with radius 100.
        val output = createBitmap(minSize, minSize, config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        canvas.drawCircle(radius, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // These offsets center the input on the disc. For a 300x200 input the left offset is 100 -
        // 150 = -50, so 50 px are trimmed from each side.
        canvas.drawBitmap(input, radius - input.width / 2f,radius- input.height / 2f,paint)
        return output
    }

    override fun equals(other: Any?) = other is CircleCropTransformation

    override fun hashCode() = javaClass.hashCode()
}
