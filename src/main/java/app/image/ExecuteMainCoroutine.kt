package app.image

import android.graphics.Bitmap
import app.image.c_2
import app.image.i_2
import o7.g_2
import coil.request.h_2
import u7.f_2

/**
 * Runs the request through the image loader's interceptor chain, starting at the first interceptor.
 */
suspend fun i_2.executeMain(
    request: h_2,
    size: f_2,
    eventListener: c_2,
    placeholderBitmap: Bitmap?
) = g_2(request, l, 0, request, size, eventListener, placeholderBitmap != null).c(request)
