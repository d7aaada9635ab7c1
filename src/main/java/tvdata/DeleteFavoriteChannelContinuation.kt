/*
 * Removes a channel from the user's favorites, sending the same object type 1 and live flag that
 * addFavoriteChannel uses.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

/**
 * @param objectId -> channel id
 */
suspend fun TvDataSource.deleteFavoriteChannel(
    userHash: String,
    objectId: String
): ApiResult<Response2> {
    return api.deleteFavorite(
        buildCommonParams(), userHash, 1, objectId, true
    )
}
