/*
 * Turns an ImageRequest and a resolved Size into RequestOptions, and builds ErrorResults. The
 * hardware strategy is chosen once per factory from the SDK level. createOptions uses that
 * strategy and canUseHardware to decide when to fall back to ARGB_8888. It also adjusts
 * parallelism, RGB_565 permission and scale.
 */
package coil.request

import android.graphics.Bitmap
import android.os.Build
import app.image.ImageLoader
import graphics.isHardware
import sizing.Dimension
import sizing.Size
import app.target.ViewTarget
import util.BitmapConfigs
import util.DecoderDelegate
import util.DecoderFactory
import util.HardwareDelegate
import util.HardwareSupport
import util.RequestPolicy
import util.resolve
import util.resolveLifecycle

class RequestOptionsFactory(
    private val imageLoader: ImageLoader,
    private val policy: RequestPolicy,
    decoderFactory: DecoderFactory
) {

    /**
     * Hardware is off below O or when HardwareSupport.DISABLED is set. On O and O_MR1 the decision
     * goes to a DecoderDelegate built from decoderFactory. Later versions allow hardware.
     */
    private val delegateFactory = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || HardwareSupport.DISABLED -> {
            HardwareDelegate(false)
        }
        Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 -> {
            DecoderDelegate(decoderFactory)
        }
        else -> HardwareDelegate(true)
    }

    fun createErrorResult(request: ImageRequest, throwable: Throwable) = ErrorResult(
        drawable = if (throwable is NullRequestDataException) {
            request.resolve(request.fallbackDrawable, request.fallbackResId, request.defaults.fallback)
                ?: request.resolve(request.errorDrawable, request.errorResId, request.defaults.error)
        } else {
            request.resolve(request.errorDrawable, request.errorResId, request.defaults.error)
        },
        request = request,
        throwable = throwable
    )

    /** Return false if [config] is a hardware config that [request] cannot use, else true. */
    fun canUseHardware(request: ImageRequest, config: Bitmap.Config?): Boolean {
        if (!isHardware(config)) {
            return true
        } else if (!request.allowHardware) {
            return false
        }

        val target = request.target
        // An attached view that is not hardware accelerated cannot draw hardware bitmaps. A
        // detached view is not rejected by this check.
        if (target is ViewTarget<*>) {
            val view = target.view
            if (view.isAttachedToWindow && !view.isHardwareAccelerated) {
                return false
            }
        }

        return true
    }

    fun createOptions(request: ImageRequest, size: Size): RequestOptions {
        // && binds tighter than ||, so ARGB_8888 is chosen in three cases: transformations are
        // present with a config outside BitmapConfigs.ALLOWED, hardware is refused, or the
        // delegate rejects the size.
        val config = if (request.transformations.isNotEmpty() && request.config !in BitmapConfigs.ALLOWED ||
            !canUseHardware(request, request.config) || !delegateFactory.allowSize(size)) {
            Bitmap.Config.ARGB_8888
        } else {
            request.config
        }

        // When the policy disables parallel mode, request.parallelism is ignored and 4 is used.
        val parallelism = if (policy.isParallelEnabled) request.parallelism else 4

        // RGB_565 is allowed only when there are no transformations and the chosen config is not
        // ALPHA_8.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8

        // If either dimension is Undefined, scale is forced to 2 instead of request.scale.
        val scale = if (size.width is Dimension.Undefined || size.height is Dimension.Undefined) {
            2
        } else {
            request.scale
        }

        return RequestOptions(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            size = size,
            scale = scale,
            lifecycle = request.resolveLifecycle(),
            allowRgb565 = allowRgb565,
            headers = request.headers,
            tags = request.tags,
            diskCachePolicy = request.diskCachePolicy,
            networkCachePolicy = request.networkCachePolicy,
            memoryCacheKey = request.memoryCacheKey,
            memoryCachePolicy = request.memoryCachePolicy,
            transitionFactory = request.transitionFactory,
            parallelism = parallelism
        )
    }
}
