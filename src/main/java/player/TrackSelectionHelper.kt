package player

import android.util.Log
import app.media.LanguageTrack
import app.ui.state.MediaInfo
import e5.r0_2
import i5.h_2
import i5.n_2
import k4.w0_2
import k4.z_2
import java.util.ArrayList

class TrackSelectionHelper {

    /**
     * Returns the first renderer whose type matches, or -1 when mappedTrackInfo is null or nothing
     * matches.
     */
    fun getRendererIndex(mappedTrackInfo: n_2.a_2?, rendererType: Int): Int {
        if (mappedTrackInfo == null) return -1

        for (i in 0 until mappedTrackInfo.a) {
            if (mappedTrackInfo.b[i] == rendererType) {
                return i
            }
        }
        return -1
    }



    /**
     * rendererIndex must be valid for mappedTrackInfo.c. Returns null when that renderer has no
     * track groups. Groups with no formats add no entry.
     */
    fun getTracksForRenderer(mappedTrackInfo: n_2.a_2, rendererIndex: Int): ArrayList<LanguageTrack>? {
        val rendererTrackGroups: r0_2? = mappedTrackInfo.c[rendererIndex]
        rendererTrackGroups?.let { safeTrackGroups ->
            if (safeTrackGroups.v != 0) {
                val trackInfoList: ArrayList<LanguageTrack> = arrayListOf()

                for (index in 0 until safeTrackGroups.v) {
                    val trackGroup: w0_2 = safeTrackGroups.b(index)
                    var s: String? = null

                    var trackId: String = ""

                    // Only the last format of each group is kept
                    for (formatIndex in 0 until trackGroup.v) {
                        val format: z_2 = trackGroup.y[formatIndex]
                        Log.d("TrackSelectionHelper",
                            "getTracksForRendererIndex $rendererIndex trackGroup Format   mimeType: ${format.F}"
                                    + "  id: ${format.v}  label: ${format.w}  language: ${format.x}  sample mimeType: ${format.G}"
                        )
                        val language = format.x ?: ""
                        val titleText = format.w ?: ""
                        s = MediaInfo.formatTrackName(titleText, language)
                        // Falls back to the format's position when it has no id.
                        trackId = format.v ?: formatIndex.toString()
                    }
                    if (s != null){
                        val trackInfo = LanguageTrack(trackId, s)
                        trackInfoList.add(trackInfo)
                    }
                }
                return trackInfoList
            }
        }

        return null
    }





    /**
     * Does nothing if the renderer type or its groups are not found. The first matching track
     * wins.
     */
    fun selectTrackByLanguage(trackSelector: h_2, rendererType: Int, trackLanguage: String) {
        val mappedTrackInfo = trackSelector.c
        val rendererIndex = getRendererIndex(mappedTrackInfo, rendererType)

        val trackGroups = mappedTrackInfo?.takeIf { rendererIndex != -1 }
            ?.c?.get(rendererIndex) ?: return

        for (groupIndex in 0 until trackGroups.v) {
            val trackGroup = trackGroups.b(groupIndex)
            for (trackIndex in 0 until trackGroup.v) {
                val trackGroupItem = trackGroup.y[trackIndex]
                val language = trackGroupItem.x ?: ""

                // Matches exactly or by case-insensitive prefix, so "en" matches "en-US". An empty
                // trackLanguage matches the first track with any language.
                if (language == trackLanguage || language.isNotEmpty() && language.startsWith(trackLanguage, ignoreCase = true)) {
                    // Selects track 0 of the matching group, not the matched trackIndex.
                    val selectionOverride = h_2.e_2(groupIndex, 0)
                    val parameters = trackSelector.i()
                    parameters.o(rendererIndex, trackGroups, selectionOverride)
                    trackSelector.r(parameters)
                    return
                }
            }
        }
    }

}
