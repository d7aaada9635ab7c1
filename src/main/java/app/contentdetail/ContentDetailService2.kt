/*
 * Declares Retrofit suspend GET endpoints for user records (bookmarks, favorites and seen
 * history), and each one returns ApiResult<Response2>. Callers build a session query map and a
 * device map and pass them as two separate @QueryMap arguments, so the entries of both maps go
 * into the query string next to the named @Query fields.
 */
package app.contentdetail

import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ContentDetailService2 {

    /**
     * No path is given, so the url argument is used as the request target, resolved against the
     * Retrofit base URL when it is relative.
     */
    @GET
    suspend fun fetchByUrl(
        @Url url: String
    ): ApiResult<Response2>

    @GET("/services/user/getbookmark")
    suspend fun getBookmarks(
        @QueryMap params: Map<String, String>,
        @QueryMap deviceParams: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("lasttouch") lastTouch: String,
        @Query("filterlist") filterList: String,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>


    /**
     * addFavorite and deleteFavorite take the same arguments and differ only in path.
     */
    @GET("/services/user/favoriteadd")
    suspend fun addFavorite(
        @QueryMap params: Map<String, String>,
        @QueryMap deviceHeaders: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("object_type") objectType: Int,
        @Query("object_id") objectId: String
    ): ApiResult<Response2>

    @GET("/services/user/favoritedel")
    suspend fun deleteFavorite(
        @QueryMap params: Map<String, String>,
        @QueryMap deviceHeaders: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("object_type") objectType: Int,
        @Query("object_id") objectId: String
    ): ApiResult<Response2>

    @GET("/services/user/seenlast")
    suspend fun getSeenLast(
        @QueryMap params: Map<String, String>,
        @QueryMap deviceHeaders: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("lasttouch") lastTouch: String,
        @Query("filterlist") filterList: String,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>

    /**
     * Unlike the other user endpoints here, deleteSeen takes no object_type, lasttouch, filterlist
     * or group_id.
     */
    @GET("/services/user/seendel")
    suspend fun deleteSeen(
        @QueryMap params: Map<String, String>,
        @QueryMap deviceHeaders: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("object_id") objectId: String
    ): ApiResult<Response2>

}
