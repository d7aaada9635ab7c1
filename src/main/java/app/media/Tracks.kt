/*
 * Language tracks grouped under type keys, with the selected id and a default label.
 */
package app.media

class Tracks(val tracksByType: HashMap<String, ArrayList<LanguageTrack>>?,
             var selectedLanguageId: String?,
             val defaultLabel: String?) {

    fun getAudioTracks(): ArrayList<LanguageTrack> {
        val result = ArrayList<LanguageTrack>()
        // With no map, an empty map, or an "audio" list of fewer than two entries, one ("-1",
        // "original") track is returned and selectedLanguageId is set to "-1"; a single audio
        // track still yields this placeholder.
        if(tracksByType == null || tracksByType.isEmpty()) {
            result.add(LanguageTrack("-1", "original"))
            selectedLanguageId = "-1"
        } else if(tracksByType.containsKey("audio")
                && tracksByType.get("audio")!!.size > 1) {
            result.addAll(tracksByType.get("audio")!!)
        } else {
            result.add(LanguageTrack("-1", "original"))
            selectedLanguageId = "-1"
        }
        return result
    }

    fun getSubtitleTracks(): ArrayList<LanguageTrack>? {

        // Returns the stored "subtitle" list itself, or null when the map or that key is missing.
        if(tracksByType == null || tracksByType.isEmpty()) {
            return null
        } else if (tracksByType.containsKey("subtitle")) {
            return tracksByType.get("subtitle")
        } else {
            return null
        }
    }
}
