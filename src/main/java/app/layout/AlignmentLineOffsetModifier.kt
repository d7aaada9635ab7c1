/*
 * Provides a static helper that chains an AlignmentLineOffset element onto a Modifier. The class
 * itself is a ScopeHandler that hands every scope straight on and holds nothing to release.
 */
package app.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.NoInspectorInfo
import handler.Scope
import handler.ScopeHandler
import layout.AlignmentLine
import layout.AlignmentLineOffset

open class AlignmentLineOffsetModifier internal constructor() : ScopeHandler {

    companion object {
        /**
         * Appends an [AlignmentLineOffset] for [alignmentLine] to [modifier]. Unset offsets are NaN.
         */
        @JvmStatic
        fun alignmentLineOffset(
            modifier: Modifier,
            alignmentLine: AlignmentLine,
            horizontal: Float = Float.NaN,
            vertical: Float = Float.NaN
        ): Modifier {

                // Horizontal maps to before and vertical to after; Modifier.then returns a
                // combined modifier, so callers must use the returned value rather than the one
                // passed in.
                return modifier.then(
                    AlignmentLineOffset(
                        alignmentLine = alignmentLine,
                        before = horizontal,
                        after = vertical,
                        inspectorInfo = NoInspectorInfo
                    )
                )


        }
    }

    /**
     * Calls only proceed, so handling continues unchanged.
     */
    override fun handle(scope: Scope) {
       scope.proceed()
    }

    /**
     * Does nothing because this handler acquires no resources.
     */
    override fun release(scope: Scope) {
    }
}
