/*
 * Declares what a program guide grid host exposes: its grid view, its window state, schedule
 * listener registration and the selected index.
 */
package app.epg2

import com.alrarix.cv_adrtv.tv.ui.components.epg.ProgramGuideGridView
import com.alrarix.cv_adrtv.tv.ui.components.epg.ProgramGuideWindow
import guide.ProgramGuideSchedule

interface EpgGridHost<T> {
    fun getGridView(): ProgramGuideGridView<T>?
    fun getState(): ProgramGuideWindow<T>?
    fun addListener(listener: ProgramGuideSchedule<T>?)
    fun removeListener(listener: ProgramGuideSchedule<T>?)

    val selectedIndex: Int
}
