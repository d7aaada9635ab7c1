/*
 * Requests the channel list with region params, adding the user id when signed in and npvr or ts
 * flags from the recording settings.
 */
package tvplayer

suspend fun TvPlayerViewModel.requestLinealChannel() {
    val api = streamService
    val params: MutableMap<String, String> = buildRegionParams(false)

    // Uses the config country even when the session region differs.
    var recordingSettings = stringProvider.getRecordingSettings(appConfig.country)

    val usr = userSession

    if (usr != null) {
        params["user_id"] = usr.userId
    }

    if (recordingSettings.selected) {
        params["npvr"] = "1"
    }
    if (recordingSettings.enabled) {
        params["ts"] = "1"
    }

    val callback = LinealChannelCallback(this)
    api.fetchChannelList(params, callback)
}
