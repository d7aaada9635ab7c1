package tvplayer

import android.graphics.drawable.Drawable
import android.media.MediaMetadata
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Coloca la imagen cargada como icono y arte en los metadatos del reproductor.
 */
class MetadataArtTarget(
    val builder: MediaMetadata.Builder,
    val holder: TvPlayerViewModel
) : SimpleTarget<Drawable>(20,200){
    /**
     * The same drawable, passed through toBitmap(20, 20), becomes both the display icon and the art. The
     * rebuilt metadata is then published.
     */
    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
        builder.apply {
            putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, drawable.toBitmap(20, 20))
            putBitmap(MediaMetadata.METADATA_KEY_ART, drawable.toBitmap(20, 20))
        }
        holder.apply {
            mediaMetadataData.setValue(builder.build())
        }
    }

}
