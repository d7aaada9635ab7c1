package player

import android.content.Context
import android.media.MediaFormat
import android.os.Handler
import android.util.Pair
import b5.j_2
import b5.o_2
import b5.r_2
import k4.z_2
import l5.d_2
import n4.e0_2
import n4.s_2

/**
 * All constructor arguments pass unchanged to d_2. Only the codec MediaFormat construction is
 * overridden.
 */
class CustomMediaCodecVideoRenderer(context: Context?, codecAdapterFactory: j_2.b_2?, mediaCodecSelector: o_2?, allowedJoiningTimeMs: Long, enableDecoderFallback: Boolean, eventHandler: Handler?, eventListener: l5.o_2?, maxDroppedFramesToNotify: Int) : d_2(
    context, codecAdapterFactory, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify
) {

    override fun R0(format: z_2, codecMimeType: String, codecMaxValues: d_2.c_2, codecOperatingRate: Float, deviceNeedsNoPostProcessWorkaround: Boolean, tunnelling: Int): MediaFormat {
        // Builds a new format from the track and codec limits instead of extending one from d_2.
        val mediaFormat: MediaFormat = MediaFormat()
        mediaFormat.setString("mime", codecMimeType)
        mediaFormat.setInteger("width", format.L)
        mediaFormat.setInteger("height", format.M)
        s_2.c(mediaFormat, format.I)
        val frameRate: Float = format.N
        // -1 marks an unknown frame rate, so the key is left out rather than set to -1.
        if (frameRate != -1f) {
            mediaFormat.setFloat("frame-rate", frameRate)
        }
        s_2.b(mediaFormat, "rotation-degrees", format.O)
        s_2.a(mediaFormat, format.S)
        if ("video/dolby-vision" == format.G) {
            val codecProfileAndLevel: Pair<Int, Int>? = r_2.d(format)
            if (codecProfileAndLevel != null) {
                // Only the first element of the Dolby Vision profile/level pair is written, as
                // "profile".
                s_2.b(mediaFormat, "profile", (codecProfileAndLevel.first as Int).toInt())
            }
        }
        mediaFormat.setInteger("max-width", codecMaxValues.a)
        mediaFormat.setInteger("max-height", codecMaxValues.b)
        s_2.b(mediaFormat, "max-input-size", 2097153)
        // Priority and operating rate are set only when e0_2.a_5 is at least 23. Priority 0 is the
        // realtime priority level for MediaFormat.
        if (e0_2.a_5 >= 23) {
            mediaFormat.setInteger("priority", 0)
            if (codecOperatingRate != -1f) {
                mediaFormat.setFloat("operating-rate", codecOperatingRate)
            }
        }
        // These two keys are added only when the caller sets the workaround flag.
        if (deviceNeedsNoPostProcessWorkaround) {
            mediaFormat.setInteger("no-post-process", 1)
            mediaFormat.setInteger("auto-frc", 0)
        }
        return mediaFormat
    }

}
