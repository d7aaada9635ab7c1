/*
 * Receives an image from Glide at 20 by 20 pixels, writes it into the shared metadata builder as
 * both display icon and album art, and publishes the built metadata through the view model.
 */
package app.vodplayer

import android.graphics.drawable.Drawable
import android.media.MediaMetadata
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AlbumArtTarget(private val builder: MediaMetadata.Builder, private val viewModel: VodPlayerViewModel) : SimpleTarget<Drawable>(20, 20) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val drawable = resource as Drawable
        // Set the album art on the media metadata
        builder.let {
            // The bitmap is drawn at the same 20 by 20 size requested in the constructor.
            it.putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, drawable.toBitmap(20, 20))
            it.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, drawable.toBitmap(20, 20))

            // Building here means the published metadata also carries every field put on the
            // builder before the image arrived.
            viewModel.mediaMetadata.setValue(it.build())
        }

    }
}
