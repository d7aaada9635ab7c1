/*
 * Receives the poster bitmap loaded by VideoDetailsFragment.initializeBackground, caches it in
 * mDetailsBackground.d, passes it to the e_2 child of mDetailsBackground.b when b exists, then
 * repeats CardImageTarget's mAdapter call.
 */
package app.details2

import android.graphics.Bitmap
import c4.e_2
import com.bumptech.glide.request.target.SimpleTarget as g_2
import com.bumptech.glide.request.transition.Transition as b_2

// Int.MIN_VALUE requests the image at its original size
class BackgroundImageTarget(val fragment: VideoDetailsFragment) : g_2<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
    override fun onResourceReady(bitmap: Bitmap, transition: b_2<in Bitmap>?) {
        fragment.mDetailsBackground.d = bitmap
        (fragment.mDetailsBackground.b?.run { a(0).b } as? e_2)?.a(fragment.mDetailsBackground.d)
        fragment.mAdapter.apply { a.b(0, e()) }
    }
}
