package player

import android.content.Context
import android.media.MediaFormat
import android.os.Handler
import android.util.Pair
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter as j_2
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector as o_2
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil as r_2
import androidx.media3.common.Format as z_2
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer as d_2
import androidx.media3.common.util.Util as e0_2
import androidx.media3.common.util.MediaFormatUtil as s_2

/**
 * All constructor arguments pass unchanged to d_2. Only the codec MediaFormat construction is
 * overridden.
 */
class CustomMediaCodecVideoRenderer(context: Context, codecAdapterFactory: j_2.Factory, mediaCodecSelector: o_2, allowedJoiningTimeMs: Long, enableDecoderFallback: Boolean, eventHandler: Handler?, eventListener: androidx.media3.exoplayer.video.VideoRendererEventListener?, maxDroppedFramesToNotify: Int) : d_2(
    context, codecAdapterFactory, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify
) {

    override fun getMediaFormat(format: z_2, codecMimeType: String, codecMaxValues: d_2.CodecMaxValues, codecOperatingRate: Float, deviceNeedsNoPostProcessWorkaround: Boolean, tunnelling: Int): MediaFormat {
        // Builds a new format from the track and codec limits instead of extending one from d_2.
        val mediaFormat: MediaFormat = MediaFormat()
        mediaFormat.setString("mime", codecMimeType)
        mediaFormat.setInteger("width", format.width)
        mediaFormat.setInteger("height", format.height)
        s_2.setCsdBuffers(mediaFormat, format.initializationData)
        val frameRate: Float = format.frameRate
        // -1 marks an unknown frame rate, so the key is left out rather than set to -1.
        if (frameRate != -1f) {
            mediaFormat.setFloat("frame-rate", frameRate)
        }
        s_2.maybeSetInteger(mediaFormat, "rotation-degrees", format.rotationDegrees)
        s_2.maybeSetColorInfo(mediaFormat, format.colorInfo)
        if ("video/dolby-vision" == format.sampleMimeType) {
            val codecProfileAndLevel: Pair<Int, Int>? = r_2.getCodecProfileAndLevel(format)
            if (codecProfileAndLevel != null) {
                // Only the first element of the Dolby Vision profile/level pair is written, as
                // "profile".
                s_2.maybeSetInteger(mediaFormat, "profile", (codecProfileAndLevel.first as Int).toInt())
            }
        }
        mediaFormat.setInteger("max-width", codecMaxValues.width)
        mediaFormat.setInteger("max-height", codecMaxValues.height)
        s_2.maybeSetInteger(mediaFormat, "max-input-size", 2097153)
        // Priority and operating rate are set only when e0_2.SDK_INT is at least 23. Priority 0 is the
        // realtime priority level for MediaFormat.
        if (e0_2.SDK_INT >= 23) {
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
