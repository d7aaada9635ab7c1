package navigation.data

import app.network.response.Response2
import net.ellazo.ApiResult

class NavExperienceFetch(
    private val dataSource: NavigationDataSource,
    private val accessToken: String,
    private val headers: Map<String, String>,
    private val url: String
) {

    suspend fun fetch(): ApiResult<Response2> {
        // The token is sent as "Bearer <accessToken>". userToken is always the literal "v2".
        return dataSource.api.getNavigationExperience(
            authorization = "Bearer $accessToken",
            queryParams = headers,
            deviceId = url,
            userToken = "v2"
        )
    }
}
