package com.alrarix.cv_adrtv.tv.ui.components.epg

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The vertical list of the program guide: one row per channel of the window, with T the program
 * type of the rows.
 */
class ProgramGuideGridView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle)
