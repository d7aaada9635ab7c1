/*
 * Requests the lineal channel list. invoke builds the same session-based query map as the other
 * search calls: auth pair, json format, API version, region, optional HKS and user_id. It then
 * passes that map with the cached user headers to SearchApi.fetchLinealChannels.
 */
package app.search.remote

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

class FetchLinealChannelCoroutine(
    val dataSource: SearchRemoteSource
){
    suspend operator fun invoke(): ApiResult<Response2> {
        val api = dataSource.api
        val sessionRepository = SessionRepository.getInstance()
        val createQueryMap: HashMap<String, String> = MapFactory.create(
            "authpn", "YOUR_AUTH_PN",
            "authpt", "YOUR_AUTH_PT"
        )
        createQueryMap["format"] = "json"
        createQueryMap["api_version"] = "v5.93"
        createQueryMap["region"] = sessionRepository.country
        val hks = sessionRepository.hks
        if (hks != null && hks.isNotEmpty()) {
            createQueryMap["HKS"] = hks
        }
        val usuario = sessionRepository.currentUser
        // user_id is written only when a user is logged in and the session SDK reports the current
        // country as supported; otherwise the request goes out without it.
        if (usuario != null && sessionRepository.sdk.isCountrySupported(sessionRepository.country)) {
            ViewHelpers.putFieldValue(
                usuario,
                createQueryMap,
                "user_id"
            )
        }
        val extraParams =  dataSource.cache.userHeaders()
        return api.fetchLinealChannels(createQueryMap,extraParams)
    }

}
