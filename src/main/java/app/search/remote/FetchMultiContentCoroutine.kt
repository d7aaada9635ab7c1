/*
 * Sends a multipart multi-content search. invoke builds the session query map and the cached user
 * headers, then posts the optional token part and the required extra_params part through
 * SearchApi.multiContentSearch.
 */
package app.search.remote

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult
import okhttp3.RequestBody

class FetchMultiContentCoroutine(
    val dataSource: SearchRemoteSource,
    val region: String,
    val token: RequestBody?,
    val external_params: RequestBody
){
    suspend operator fun invoke(): ApiResult<*>{
        val api = dataSource.api
        val sessionRepository = SessionRepository.getInstance()
        val createQueryMap: HashMap<String, String>  = MapFactory.create(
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
        if (usuario != null && sessionRepository.sdk.isCountrySupported(sessionRepository.country)) {
            ViewHelpers.putFieldValue(
                usuario,
                createQueryMap,
                "user_id"
            )
        }
        val extraParams =  dataSource.cache.userHeaders()
        // The result type is ApiResult<*>, so callers must check the payload type themselves; a
        // null token makes Retrofit omit that part.
        return api.multiContentSearch(createQueryMap,extraParams,region,token,external_params)
}
}
