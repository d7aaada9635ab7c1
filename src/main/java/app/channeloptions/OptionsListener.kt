/*
 * Callbacks for the channel options panel. Within this package, the save and toggle actions call
 * onSave and onToggleChange, and the language action calls onLanguageChange.
 */
package app.channeloptions

import app.content.Event.EventStatus
import app.media.LanguageTrack
import app.media.TrackType

interface OptionsListener {
    fun setFavoriteEnabled(enabled: Boolean)

    fun onDismiss()
    fun onBack()
    fun onTextChange(text: String)
    fun onToggleChange(enabled: Boolean, type: EventStatus?)
    /**
     * Receives all three flags and the event status in one call.
     */
    fun onSave(record: Boolean,reminder: Boolean, favorite: Boolean, type: EventStatus)
    fun onLanguageSelected(selected: Boolean, language: String)
    fun setRecordEnabled(enabled: Boolean)
    fun onLanguageChange(type: TrackType, language: LanguageTrack)
}
