/*
 * Declares the Retrofit GET endpoints used by the navigation data source, each a suspend function
 * that returns an ApiResult wrapper. Shared parameters are passed as @QueryMap maps, so every map
 * the callers call headers is encoded into the URL query instead of being sent as HTTP headers.
 * Only Authorization is a real @Header. Several calls also carry a static cache: true or
 * cacheByTime: true request header.
 */
package navigation.data

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface NavigationService {

  // services/nav/data

  @GET("/services/nav/data")
  suspend fun getNavData(
    @QueryMap queryParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
    @Query("type") type: String,
    @Query("tenant_code") mode: String,
  ): net.ellazo.ApiResult<app.network.response.Response2>

  // /services/cms/special
  @GET("/services/cms/special")
  suspend fun getCmsSpecial(
    @QueryMap defaultParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
    @Query("special") special: String,
    @Query("type") type: String?,
  ): net.ellazo.ApiResult<app.network.response.Response2>


// /services/cms/level
  @Headers("cache: true")
  @GET("/services/cms/level")
  suspend fun getCmsLevel(
    @QueryMap defaultParams: Map<String, String>,
    @QueryMap defaultMap: Map<String, String>,
    @Query("node") node: String,
    @Query("epg_version") epgVersion: String?,
    @Query("type") type: String?,
  ): net.ellazo.ApiResult<app.network.response.Response2>

  // /services/nav/v1/experience
  @GET("/services/nav/v1/experience")
  suspend fun getNavigationExperience(
    @Header("Authorization") auth: String,
    @QueryMap headers: Map<String, String>,
    @Query("type") type: String,
    @Query("module_version") moduleVersion: String,
  ): net.ellazo.ApiResult<app.network.response.DataResponse>

  /**
   * The {version} segment is inserted as given, so "v2" from fetchCmsLevelUserVersioned yields
   * /services/cms/v2/leveluser. module_version is a separate query parameter, and the Bearer token
   * is sent in the Authorization header.
   */
  @Headers("cache: true")
  @GET("/services/cms/{version}/leveluser")
  suspend fun getCmsLevelUserVersioned(
    @Path("version", encoded = true) version: String,
    @Query("module_version") moduleVersion: String,
    @Header("Authorization") auth: String,
    @QueryMap headers: Map<String, String>,
    @Query("node") node: String,
    @Query("user_status") userStatus: String,
    @Query("type") type: String?,
    @Query("user_id") userId: String?,
  ): net.ellazo.ApiResult<app.network.response.DataResponse>


  /**
   * This endpoint has the same query shape as the versioned leveluser call but no Authorization
   * header. With version "v2" the path becomes /services/cms/v2/level, and a null userId leaves
   * user_id out of the query.
   */
  @Headers("cache: true")
  @GET("/services/cms/{version}/level")
  suspend fun getCmsLevelVersioned(
    @Path("version", encoded = true) version: String,
    @Query("module_version") moduleVersion: String,
    @QueryMap headers: Map<String, String>,
    @Query("node") node: String,
    @Query("user_status") userStatus: String,
    @Query("type") type: String?,
    @Query("user_id") userId: String?,
  ): net.ellazo.ApiResult<app.network.response.DataResponse>

  // /services/cms/leveluser
  @Headers("cache: true")
  @GET("/services/cms/leveluser")
  suspend fun getCmsLevelUser(
    @QueryMap defaultParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
    @Query("user_hash") userHash: String,
    @Query("node") node: String,
    @Query("epg_version") epgVersion: String?,
    @Query("type") type: String?,
  ): net.ellazo.ApiResult<app.network.response.Response2>


  // /services/epg/menu
  @GET("/services/epg/menu")
  suspend fun getEpgMenu(
    @QueryMap defaultParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
    @QueryMap menuParams: Map<String, String>,
  ): net.ellazo.ApiResult<app.network.response.Response2>

  // /services/epg/version
  @GET("/services/epg/version")
  suspend fun getEpgVersion(
    @QueryMap defaultParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
    @Query("subregion") subregion: String?,
  ): net.ellazo.ApiResult<app.network.response.Response2>

  // Fetch CMS by base URL dynamically
  @Headers("cacheByTime: true")
  @GET("{baseUrl}")
  suspend fun fetchCmsByBaseUrl(
    @Path(value = "baseUrl", encoded = true) baseUrl: String,
    @QueryMap queryParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
  ): net.ellazo.ApiResult<app.network.response.Response2>


// Cached GET for base URL
  @Headers("cache: true")
  @GET("{baseUrl}")
  suspend fun getBaseUrlCached(
    @Path(value = "baseUrl", encoded = true) baseUrl: String,
    @QueryMap queryParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
  ): net.ellazo.ApiResult<app.catalog.OffersResponse>
  // Get base URL content
  @GET("{baseUrl}")
  suspend fun getBaseUrlPayload(
    @Path(value = "baseUrl", encoded = true) baseUrl: String,
    @QueryMap queryParams: Map<String, String>,
    @QueryMap headers: Map<String, String>,
  ): net.ellazo.ApiResult<app.content.RibbonsResponse>
}
