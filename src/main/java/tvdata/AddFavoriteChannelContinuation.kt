/*
 * Sends a favorite-add request for one channel, with the shared common params, object type 1 and
 * live set to true.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

/**
 * @param objectId -> channel id
 */
suspend fun TvDataSource.addFavoriteChannel(
    userHash: String,
    objectId: String
): ApiResult<Response2> {
    return api.addFavorite(
        buildCommonParams(), userHash, 1, objectId, true
    )
}
