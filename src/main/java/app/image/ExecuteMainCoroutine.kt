package app.image

import android.graphics.Bitmap
import coil.EventListener as c_2
import app.image.i_2
import o7.g_2
import coil.request.ImageRequest as h_2
import coil.size.Size as f_2

/**
 * Runs the request through the image loader's interceptor chain, starting at the first interceptor.
 */
suspend fun i_2.executeMain(
    request: h_2,
    size: f_2,
    eventListener: c_2,
    placeholderBitmap: Bitmap?
) = g_2(request, l, 0, request, size, eventListener, placeholderBitmap != null).c(request)
