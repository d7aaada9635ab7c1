package navigation.data

import android.net.Uri
import app.config2.RequestParams
import app.catalog.OffersResponse
import net.ellazo.ApiResult

class OffersFetch(
    private val dataSource: NavigationDataSource,
    private val uri: Uri,
    private val params: HashMap<String, String>
) {
    suspend fun fetch(): ApiResult<OffersResponse> {
        // The caller-supplied params go in the first query map, the device params in the second.
        val paramsBd = RequestParams().deviceParams(context = dataSource.context)

        return dataSource.api.getBaseUrlCached(
            baseUrl = uri.path.toString(),
            queryParams = params,
            headers = paramsBd,
        )
    }
}
