/*
 * Callbacks for a drawable load: start, failure and loaded result.
 */
package app.target

import android.graphics.drawable.Drawable

interface DrawableTarget {

    fun onLoadStarted(placeholder: Drawable?)

    fun onLoadFailed(errorDrawable: Drawable?)

    fun onResourceReady(resource: Drawable?)
}
