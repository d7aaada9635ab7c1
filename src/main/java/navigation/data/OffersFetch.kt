package navigation.data

import android.net.Uri
import app.config2.RequestParams
import app.network.response.Response2
import net.ellazo.ApiResult

class OffersFetch(
    private val dataSource: NavigationDataSource,
    private val uri: Uri,
    private val params: HashMap<String, String>
) {
    suspend fun fetch(): ApiResult<Response2> {
        // Only device params go in the query. Caller-supplied params go through the authorization
        // argument.
        val paramsBd = RequestParams().deviceParams(context = dataSource.context)

        return dataSource.api.getBaseUrlCached(
            path = uri.path.toString(),
            authorization = params,
            queryParams = paramsBd,
        )
    }
}
