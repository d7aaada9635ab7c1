package tvplayer

import channel.Channel
import java.text.SimpleDateFormat
import java.util.LinkedHashMap

/**
 * Builds the EPG query for the selected group over a one-hour window and sends it through
 * searchGenres, with ChannelInfoCallback handling the result.
 */
suspend fun TvPlayerViewModel.requestCurrentChannelInfo() {
    val api = streamService
    val params = LinkedHashMap<String, String>()
    val dateFormatter = SimpleDateFormat("yyyyMMddHHmmss")
    val ms: Long = System.currentTimeMillis()
    // The requested EPG range starts at the last half hour and spans one hour
    val amt = ms - ms % 1800000
    val ms2 = 3600000 + amt
    val usr = userSession
    val currentCountry: String
    val cfg = appConfig
    currentCountry = usr?.region ?: cfg.country
    // epg_version is sent only when this flag holds for the region and a session key exists.
    val killDate: Boolean = cfg.sdk.isEnabled(currentCountry)
    params["date_from"] = dateFormatter.format(amt)
    params["date_to"] = dateFormatter.format(ms2)
    val channel: Channel? = selectedGroup
    params["group_id"] = channel?.groupId.toString()
    // Prefers the session value, then the config value, then an empty string.
    params["HKS"] = usr?.sessionStringValue ?: cfg.hks ?: ""
    params["filter_inactive"] = "1"
    params["node_id"] = firstChannelId
    val sessKey = cfg.sessionKey
    if (!sessKey.isNullOrEmpty() && killDate) {
        params["epg_version"] = cfg.sessionKey!!
    }
    if (usr != null) {
        params["user_id"] = usr.userId
        params["user_hash"] = usr.userHash
    }
    params["region"] = currentCountry

    val callback = ChannelInfoCallback(this)
    api.searchGenres(params, callback)
}
