package navigation.data

import app.network.response.DataResponse
import net.ellazo.ApiResult

class NavExperienceFetch(
    private val dataSource: NavigationDataSource,
    private val accessToken: String,
    private val headers: Map<String, String>,
    private val navType: String
) {

    suspend fun fetch(): ApiResult<DataResponse> {
        // The token is sent as "Bearer <accessToken>". module_version is always the literal "v2".
        return dataSource.api.getNavigationExperience(
            auth = "Bearer $accessToken",
            headers = headers,
            type = navType,
            moduleVersion = "v2"
        )
    }
}
