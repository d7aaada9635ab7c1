/*
 * Runs the basic predictive search for a text value. invoke builds the session query map, reads
 * the cached user headers and calls SearchApi.searchLinealPredictiveBasic with the constructor's
 * filters.
 */
package app.search.remote

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.ResponseError
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

class FetchLinealPredictiveCoroutine(
    val dataSource: SearchRemoteSource,
    val region: String,
    val epg_version: String?,
    val filterlist: String?,
    val value: String?,
    val quantity: Int,
    val is_kids: Int
){
    suspend operator fun invoke(): ApiResult<ResponseError> {
        val api = dataSource.api
        val sessionRepository = SessionRepository.getInstance()
        val createQueryMap: HashMap<String, String> = MapFactory.create(
            "authpn", "YOUR_AUTH_PN",
            "authpt", "YOUR_AUTH_PT"
        )
        createQueryMap["format"] = "json"
        createQueryMap["api_version"] = "v5.93"
        // This region is the session country. The constructor's region is sent again as its own
        // query parameter, so both reach the URL.
        createQueryMap["region"] = sessionRepository.country
        val hks = sessionRepository.hks
        if (hks != null && hks.isNotEmpty()) {
            createQueryMap["HKS"] = hks
        }
        val usuario = sessionRepository.currentUser
        if (usuario != null && sessionRepository.sdk.isCountrySupported(sessionRepository.country)) {
            ViewHelpers.putFieldValue(
                usuario,
                createQueryMap,
                "user_id"
            )
        }
        val extraParams =  dataSource.cache.userHeaders()
        // The five literal true arguments switch on movies, series, talents, live_channels and
        // events, so every category is always searched; only quantity and is_kids vary.
        return api.searchLinealPredictiveBasic(createQueryMap,extraParams,region,epg_version,filterlist, value,true,true,true,true,true,quantity,is_kids)
}
}
