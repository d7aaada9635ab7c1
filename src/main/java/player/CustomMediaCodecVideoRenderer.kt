/*
 * Supplies MediaCodec with a video format built key by key from the track's Format and the
 * renderer's CodecMaxValues, while the rest of video decoding stays with MediaCodecVideoRenderer.
 * The base renderer calls getMediaFormat when it configures a codec, and the returned MediaFormat
 * is what that codec gets configured with.
 */
package player

import android.content.Context
import android.media.MediaFormat
import android.os.Handler
import android.util.Pair
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.common.Format
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.common.util.Util
import androidx.media3.common.util.MediaFormatUtil

/**
 * All constructor arguments pass unchanged to MediaCodecVideoRenderer. Only the codec MediaFormat construction is
 * overridden.
 */
class CustomMediaCodecVideoRenderer(context: Context, codecAdapterFactory: MediaCodecAdapter.Factory, mediaCodecSelector: MediaCodecSelector, allowedJoiningTimeMs: Long, enableDecoderFallback: Boolean, eventHandler: Handler?, eventListener: androidx.media3.exoplayer.video.VideoRendererEventListener?, maxDroppedFramesToNotify: Int) : MediaCodecVideoRenderer(
    context, codecAdapterFactory, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify
) {

    override fun getMediaFormat(format: Format, codecMimeType: String, codecMaxValues: MediaCodecVideoRenderer.CodecMaxValues, codecOperatingRate: Float, deviceNeedsNoPostProcessWorkaround: Boolean, tunnelling: Int): MediaFormat {
        // Builds a new format from the track and codec limits instead of extending one from MediaCodecVideoRenderer.
        val mediaFormat: MediaFormat = MediaFormat()
        mediaFormat.setString("mime", codecMimeType)
        mediaFormat.setInteger("width", format.width)
        mediaFormat.setInteger("height", format.height)
        // Copies the track's initialization data as csd-0, csd-1 and so on, so decoders that need
        // out-of-band headers can start.
        MediaFormatUtil.setCsdBuffers(mediaFormat, format.initializationData)
        val frameRate: Float = format.frameRate
        // -1f is Format.NO_VALUE for frame rate, so an unknown rate leaves the key out instead of
        // writing -1.
        if (frameRate != -1f) {
            mediaFormat.setFloat("frame-rate", frameRate)
        }
        // maybeSetInteger writes nothing for Format.NO_VALUE, and maybeSetColorInfo writes nothing
        // for null color info, so unknown values leave their keys absent.
        MediaFormatUtil.maybeSetInteger(mediaFormat, "rotation-degrees", format.rotationDegrees)
        MediaFormatUtil.maybeSetColorInfo(mediaFormat, format.colorInfo)
        // Dolby Vision streams also get a profile, the first element of the profile/level pair
        // parsed from the format; when parsing yields null the key is omitted.
        if ("video/dolby-vision" == format.sampleMimeType) {
            val codecProfileAndLevel: Pair<Int, Int>? = MediaCodecUtil.getCodecProfileAndLevel(format)
            if (codecProfileAndLevel != null) {
                MediaFormatUtil.maybeSetInteger(mediaFormat, "profile", (codecProfileAndLevel.first as Int).toInt())
            }
        }
        // The maximum dimensions come from CodecMaxValues, so the codec is set up for the largest
        // resolution the renderer expects.
        mediaFormat.setInteger("max-width", codecMaxValues.width)
        mediaFormat.setInteger("max-height", codecMaxValues.height)
        // The input buffer size is one fixed value for every stream and is not taken from
        // codecMaxValues.
        MediaFormatUtil.maybeSetInteger(mediaFormat, "max-input-size", 2097153)
        // Priority and operating rate are set only when Util.SDK_INT is at least 23. Priority 0 is the
        // realtime priority level for MediaFormat.
        if (Util.SDK_INT >= 23) {
            mediaFormat.setInteger("priority", 0)
            // -1f means no operating rate was computed, so the key is omitted.
            if (codecOperatingRate != -1f) {
                mediaFormat.setFloat("operating-rate", codecOperatingRate)
            }
        }
        // When the base renderer reports that the device needs it, decoder post-processing and
        // automatic frame-rate conversion are both switched off.
        if (deviceNeedsNoPostProcessWorkaround) {
            mediaFormat.setInteger("no-post-process", 1)
            mediaFormat.setInteger("auto-frc", 0)
        }
        return mediaFormat
    }

}
