/*
 * Builds the player's video renderer list. The custom MediaCodec renderer is added first, then,
 * depending on extensionRendererMode, VP9 and AV1 software decoder renderers are loaded by
 * reflection if their classes are present. A renderer's position in the list sets its preference,
 * so the mode decides whether the extensions go before or after the platform decoder.
 */
package player

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import java.lang.reflect.Constructor

import java.util.ArrayList

class ExtensionRendererFactory(context: Context) : DefaultRenderersFactory(context) {

    override fun buildVideoRenderers(context: Context, extensionRendererMode: Int, mediaCodecSelector: MediaCodecSelector, enableDecoderFallback: Boolean, eventHandler: Handler, eventListener: androidx.media3.exoplayer.video.VideoRendererEventListener, allowedJoiningTimeMs: Long, out: ArrayList<Renderer>) {
        // 50 is passed as maxDroppedFramesToNotify, and codecAdapterFactory comes from
        // DefaultRenderersFactory.
        out.add(
            CustomMediaCodecVideoRenderer(
                context,
                codecAdapterFactory,
                mediaCodecSelector,
                allowedJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener, 50
            )
        )
        // Mode 0 turns extensions off, so only the MediaCodec renderer is added.
        if (extensionRendererMode == 0) {
            return
        }
        var extensionRendererIndex: Int = out.size
        // In mode 2 the extensions are inserted before the MediaCodec renderer so they are
        // preferred. For example, if out starts empty, its size is 1, the index becomes 0, VP9
        // takes slot 0 and MediaCodec moves to 1.
        if (extensionRendererMode == 2) {
            extensionRendererIndex--
        }
        try {
            val clazz: Class<*> = Class.forName("androidx.media3.decoder.vp9.LibvpxVideoRenderer")
            val constructor: Constructor<*> = clazz.getConstructor(java.lang.Long.TYPE, Handler::class.java, androidx.media3.exoplayer.video.VideoRendererEventListener::class.java, Integer.TYPE)
            val renderer: Renderer = constructor.newInstance(allowedJoiningTimeMs, eventHandler, eventListener, 50) as Renderer
            // The post-increment puts AV1 right after VP9 when VP9 loads; if VP9 is missing the
            // index is unchanged and AV1 takes that slot.
            out.add(extensionRendererIndex++, renderer)
        } catch (e: ClassNotFoundException) {
            // Expected if the app was built without the extension.
            e.printStackTrace()
        } catch (e: Exception) {
            // A failure other than a missing class ends renderer setup with a RuntimeException.
            e.printStackTrace()
            throw RuntimeException("Error instantiating VP9 extension", e)
        }
        try {
            val clazz: Class<*> = Class.forName("androidx.media3.decoder.av1.Libgav1VideoRenderer")
            val constructor: Constructor<*> = clazz.getConstructor(java.lang.Long.TYPE, Handler::class.java, androidx.media3.exoplayer.video.VideoRendererEventListener::class.java, Integer.TYPE)
            val renderer: Renderer = constructor.newInstance(allowedJoiningTimeMs, eventHandler, eventListener, 50) as Renderer
            out.add(extensionRendererIndex, renderer)
        } catch (e: ClassNotFoundException) {
            // Expected if the app was built without the extension.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException("Error instantiating AV1 extension", e)
        }
    }

}
