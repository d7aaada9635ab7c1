/*
 * Fetches a ranking list with a smaller query map than the other search calls: only the auth pair,
 * json format and API version, with no session region, HKS or user_id.
 */
package app.search.remote

import app.config2.SessionRepository
import app.network.response.Response2
import net.ellazo.ApiResult
import java.util.HashMap

class FetchListRankingCoroutine(
    val dataSource: SearchRemoteSource,
    val region: String,
    val epgVersion:  Int?,
    val from: Int,
    val quantity: Int,
    val is_kids: Int
){
    suspend operator fun invoke(): ApiResult<Response2>{
       val api = dataSource.api
        SessionRepository.getInstance()
        val createQueryMap: MutableMap<String, String> = HashMap()
        createQueryMap.put("authpn", "YOUR_AUTH_PN")
        createQueryMap.put("authpt", "YOUR_AUTH_PT")
        createQueryMap.put("format", "json")
        createQueryMap.put("api_version", "v5.93")
        // Device headers are sent here instead of userHeaders(), and region reaches the server
        // only through the @Query parameter.
        val extraParams =  dataSource.cache.deviceHeaders
        return api.fetchRanking(createQueryMap,extraParams,region,epgVersion,from,quantity,is_kids)
    }

}
