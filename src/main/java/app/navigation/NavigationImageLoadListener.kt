/*
 * Glide listener for the header image. On success it sets the root view's top margin to 0. On
 * failure it sets it to 10 and posts registerConfigChange to the UI thread. Both callbacks return
 * false, so Glide still updates the target itself with the drawable or the error placeholder.
 */
package app.navigation

import android.graphics.drawable.Drawable
import android.util.Log
import app.contentlabel.updateMargins
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class NavigationImageLoadListener(
    val activity: NavigationActivity
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        Log.d("Header", "Load success")
        val root = activity.binding.contentFrame.rootView
        root.updateMargins(top = 0)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        Log.d("Header", "Load failed")
        activity.runOnUiThread(activity::registerConfigChange)

        val root = activity.binding.contentFrame.rootView

        root.updateMargins(top = 10)
        return false
    }
}
