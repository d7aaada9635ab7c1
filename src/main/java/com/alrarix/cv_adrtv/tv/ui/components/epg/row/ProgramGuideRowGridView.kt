package com.alrarix.cv_adrtv.tv.ui.components.epg.row

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.HorizontalGridView

/**
 * The horizontal row of programs of one channel in the program guide (R.id.row of a guide row).
 */
class ProgramGuideRowGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalGridView(context, attrs, defStyle)
