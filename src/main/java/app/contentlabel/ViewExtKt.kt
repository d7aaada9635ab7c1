/*
 * View helpers that set a uniform scale, directly or through an animator, and change individual
 * margins.
 */
@file:JvmName("ViewExtKt")

package app.contentlabel

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewPropertyAnimator

fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

fun ViewPropertyAnimator.setAnimatorScale(scale: Float) {
    scaleX(scale)
    scaleY(scale)
}

/**
 * Omitted margins keep their current values, and without margin-capable layout params nothing
 * changes.
 */
fun View.updateMargins(
    left: Int = (layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
    top: Int = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
    right: Int = (layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
    bottom: Int = (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
) {
    val params = layoutParams
    (params as? MarginLayoutParams)?.setMargins(left, top, right, bottom)
    // Reassigning requests a fresh layout so the new margins apply.
    layoutParams = params
}
