/*
 * Image-loading target that puts a loaded bitmap into an ImageCardViewHolder's image view,
 * resizing that view first on screens under 1080 pixels tall, and shows the placeholder when the
 * load is cleared.
 */
package app.ribbon

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition

class PosterImageTarget(val holder: ImageCardViewHolder) : ImageTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
        val bitmap = resource

        Log.d("ImageCard", "onResourceReady: ${bitmap.height} - ${bitmap.width}")

        // Resources.getSystem() reports the device display metrics, independent of this view's
        // context.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels.toFloat()



        if(screenHeight < 1080f) {
            // Both sides shrink to about two thirds: a 1744 x 707 bitmap sets the view to 1162 x
            // 471. On taller screens the layout params are left as they are.
            val imageWidth = ((1162f * bitmap.width) / 1744).toInt()
            val imageHeight = ((471f * bitmap.height) / 707).toInt()

            holder.binding.image.layoutParams.width = imageWidth
            holder.binding.image.layoutParams.height = imageHeight

            holder.binding.image.scaleType = ImageView.ScaleType.FIT_START
            holder.binding.image.adjustViewBounds = true

        }
        holder.binding.image.setImageBitmap(bitmap)
    }

    /**
     * On clear the view shows the placeholder, so the last bitmap is no longer held by it.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        holder.binding.image.setImageDrawable(placeholder)

    }
}
