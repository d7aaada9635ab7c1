package app.image.transform

import android.graphics.Bitmap
import imagesize.ConfigDataStore

/**
 * Interface for transforming source [Bitmap]s.
 *
 * Implementations implement [equals] and [hashCode] so that transformations with the same result
 * compare equal.
 */
interface Transformation {

    /**
     * Transform the input [bitmap] and return the result.
     */
    suspend fun transform(
        bitmap: Bitmap,
        size: ConfigDataStore
    ): Bitmap

    /**
     * Returns a key that identifies the transformation. Transformations that
     * operate the same return the same key.
     */
    fun key(): String
}
