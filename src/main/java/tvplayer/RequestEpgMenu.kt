/*
 * Requests the EPG menu for the session region, or for the config country when there is no
 * session. User credentials are added only when signed in, and EpgMenuCallback receives the
 * result.
 */
package tvplayer

suspend fun TvPlayerViewModel.requestEpgMenu() {
    val api = streamService
    val params = LinkedHashMap<String, String>()
    params["type"] = "epg"
    params["tenant_code"] = "sampletv"
    val usr = userSession
    val currentCountry: String
    val cfg = appConfig
    currentCountry = usr?.region ?: cfg.country
    params["region"] = currentCountry

    if (usr != null) {
        params["user_id"] = usr.userId
        params["user_hash"] = usr.userHash
    }

    val callback = EpgMenuCallback(this)
    api.fetchCatalog(params, callback)
}
