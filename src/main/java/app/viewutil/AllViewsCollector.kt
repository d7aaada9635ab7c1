/*
 * Yields a view followed by all its descendants, for use inside a sequence builder.
 */
package app.viewutil

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

suspend fun  SequenceScope<View>.collectAllViews(view: View) {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(view.descendants)
    }
}
