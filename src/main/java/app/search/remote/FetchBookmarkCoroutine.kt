/*
 * Fetches the user's bookmarks. invoke assembles the common query map from SessionRepository, adds
 * the cached user headers and the config's user hash, then forwards everything to
 * SearchApi.fetchBookmarks and returns its ApiResult unchanged.
 */
package app.search.remote

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

class FetchBookmarkCoroutine(
    val dataSource: SearchRemoteSource,
    val region: String,
    val lastTouch: String?,
    val filterlist: String?,
    val group_id: String?
){
  suspend operator fun invoke(): ApiResult<Response2> {
      val api = dataSource.api
      val sessionRepository = SessionRepository.getInstance()
      val createQueryMap: HashMap<String, String> = MapFactory.create(
          "authpn", "YOUR_AUTH_PN",
          "authpt", "YOUR_AUTH_PT"
      )
      createQueryMap["format"] = "json"
      createQueryMap["api_version"] = "v5.93"
      createQueryMap["region"] = sessionRepository.country
      val hks = sessionRepository.hks
      // HKS is added only when non-null and non-empty, so an empty session value leaves the key
      // out.
      if (hks != null && hks.isNotEmpty()) {
          createQueryMap["HKS"] = hks
      }
      val usuario = sessionRepository.currentUser
      if (usuario != null && sessionRepository.sdk.isCountrySupported(sessionRepository.country)) {
          ViewHelpers.putFieldValue(
              usuario,
              createQueryMap,
              "user_id"
          )
      }
      val extraParams =  dataSource.cache.userHeaders()
      val userHash = dataSource.config?.userHash
      // A user hash must be set before invoke, since !! throws when config or its hash is null.
      // Null lastTouch, filterlist and group_id are dropped from the URL by Retrofit.
      return api.fetchBookmarks(createQueryMap,extraParams, userHash!!,region,lastTouch,filterlist,group_id)
}
}
