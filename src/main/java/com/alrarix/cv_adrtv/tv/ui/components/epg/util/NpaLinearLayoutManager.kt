/*
 * Wraps LinearLayoutManager so RecyclerView runs no predictive item animations. One constructor
 * forwards the XML inflation arguments, and the other forwards orientation and reverse layout
 * given in code.
 */
package com.alrarix.cv_adrtv.tv.ui.components.epg.util

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager that does not support predictive item animations.
 */
class NpaLinearLayoutManager : LinearLayoutManager {
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
    )
            : super(context, orientation, reverseLayout) {
        // These setters repeat values the super constructor already took from the same arguments.
        setOrientation(orientation)
        setReverseLayout(reverseLayout)
    }

    /**
     * With false, RecyclerView does not run layout passes for predicted appear and disappear
     * animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
