/*
 * Requests version-one content data for one group using the RequestParams set without api_version,
 * plus the stored parameters. Unlike FetchContentData, it adds no session or user fields.
 */
package app.contentdetail

import app.config2.RequestParams
import app.network.response.Response2
import net.ellazo.ApiResult

class FetchContentV1Data(
    private val dataSource: ContentDetailDataSource,
    private val groupId: String
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        return with(dataSource) {
            val queryParams = RequestParams().paramsNoApiVersion()
            api.fetchContentV1Data(queryParams, storage.storedParams, groupId)
        }
    }
}
