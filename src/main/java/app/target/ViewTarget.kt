/*
 * Drawable load callbacks tied to a specific Android view.
 */
package app.target

import android.view.View

interface ViewTarget<T : View?> : DrawableTarget {

    val view: T
}
