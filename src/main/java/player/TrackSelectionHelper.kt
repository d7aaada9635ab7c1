/*
 * Reads and changes track choices through a DefaultTrackSelector's mapped track info.
 * getRendererIndex finds the first renderer of a given type. getTracksForRenderer turns that
 * renderer's track groups into LanguageTrack entries for display. selectTrackByLanguage uses the
 * same lookup to force the first group whose language matches. Until the selector has mapped the
 * current media, getRendererIndex returns -1 and selectTrackByLanguage does nothing.
 */
package player

import android.util.Log
import app.media.LanguageTrack
import app.ui.state.MediaInfo
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import androidx.media3.common.TrackGroup
import androidx.media3.common.Format
import java.util.ArrayList

class TrackSelectionHelper {

    /**
     * Returns the first renderer index whose type matches rendererType, a C.TRACK_TYPE value, or
     * -1 when there is no mapping or no such renderer.
     */
    fun getRendererIndex(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo?, rendererType: Int): Int {
        if (mappedTrackInfo == null) return -1

        for (i in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(i) == rendererType) {
                return i
            }
        }
        return -1
    }



    /**
     * rendererIndex must be valid for mappedTrackInfo.getTrackGroups. Returns null when that renderer has no
     * track groups. Groups with no formats add no entry.
     */
    fun getTracksForRenderer(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, rendererIndex: Int): ArrayList<LanguageTrack>? {
        val rendererTrackGroups: TrackGroupArray? = mappedTrackInfo.getTrackGroups(rendererIndex)
        rendererTrackGroups?.let { safeTrackGroups ->
            if (safeTrackGroups.length != 0) {
                val trackInfoList: ArrayList<LanguageTrack> = arrayListOf()

                for (index in 0 until safeTrackGroups.length) {
                    val trackGroup: TrackGroup = safeTrackGroups.get(index)
                    var s: String? = null

                    var trackId: String = ""

                    // Only the last format of each group is kept
                    for (formatIndex in 0 until trackGroup.length) {
                        val format: Format = trackGroup.getFormat(formatIndex)
                        Log.d("TrackSelectionHelper",
                            "getTracksForRendererIndex $rendererIndex trackGroup Format   mimeType: ${format.containerMimeType}"
                                    + "  id: ${format.id}  label: ${format.label}  language: ${format.language}  sample mimeType: ${format.sampleMimeType}"
                        )
                        // A missing language or label becomes an empty string before the display
                        // name is formatted.
                        val language = format.language ?: ""
                        val titleText = format.label ?: ""
                        s = MediaInfo.formatTrackName(titleText, language)
                        // A format without an id falls back to its index in the group, so the
                        // third such format gets "2".
                        trackId = format.id ?: formatIndex.toString()
                    }
                    if (s != null){
                        val trackInfo = LanguageTrack(trackId, s)
                        trackInfoList.add(trackInfo)
                    }
                }
                // If every group has no formats the list comes back empty rather than null; null
                // is kept for a renderer with no track groups.
                return trackInfoList
            }
        }

        return null
    }





    fun selectTrackByLanguage(trackSelector: DefaultTrackSelector, rendererType: Int, trackLanguage: String) {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        val rendererIndex = getRendererIndex(mappedTrackInfo, rendererType)

        // Returns quietly when there is no mapping or no renderer of the requested type.
        val trackGroups = mappedTrackInfo?.takeIf { rendererIndex != -1 }
            ?.getTrackGroups(rendererIndex) ?: return

        for (groupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups.get(groupIndex)
            for (trackIndex in 0 until trackGroup.length) {
                val trackGroupItem = trackGroup.getFormat(trackIndex)
                val language = trackGroupItem.language ?: ""

                // Matches the exact language or one that starts with trackLanguage, ignoring case,
                // so en matches en-US. An empty trackLanguage matches every format, including
                // those with no language.
                if (language == trackLanguage || language.isNotEmpty() && language.startsWith(trackLanguage, ignoreCase = true)) {
                    // The override selects track 0 of the matching group, whichever format in it
                    // matched, and replaces any earlier override for this renderer and group
                    // array.
                    val selectionOverride = DefaultTrackSelector.SelectionOverride(groupIndex, 0)
                    val parameters = trackSelector.buildUponParameters()
                    parameters.setSelectionOverride(rendererIndex, trackGroups, selectionOverride)
                    trackSelector.setParameters(parameters)
                    // Only the first match is applied; later groups are not examined.
                    return
                }
            }
        }
    }

}
