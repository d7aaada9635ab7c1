package app.util

import android.graphics.Typeface
import android.widget.TextView

/** Sets [typeface] on each of [views]. */
fun setTypeface(typeface: Typeface?, vararg views: TextView) {
    views.forEach { it.typeface = typeface }
}
