/*
 * Requests a named CMS special with the same default parameters as the level calls: auth pair,
 * JSON format, API version, region, and HKS when it is non-empty. The result of
 * headerProvider.getHeaders() goes out as query parameters, because getCmsSpecial takes that map
 * as a @QueryMap.
 */
package navigation.data

import pelnodex.remote.MapFactory

suspend fun NavigationDataSource.fetchCmsSpecial(
  special: String,
  type: String?,
): net.ellazo.ApiResult<app.network.response.Response2> {

  val session = app.config2.SessionRepository.getInstance()

  val defaultParams = (
    MapFactory.createMap(
      "authpn", "YOUR_AUTHPN",
      "authpt", "YOUR_AUTHPT",
    ) as java.util.HashMap<String, String>
    ).apply {
    put("format", "json")
    put("api_version", "v5.93")
    put("region", session.country)
    session.hks?.takeIf { it.isNotEmpty() }?.let { put("HKS", it) }

    // Only attach user_id when the country is supported
    session.currentUser?.takeIf {
      session.sdk.isCountrySupported(session.country)
    }?.let {
      app.ralvonor.ViewHelpers.putFieldValue(it, this, "user_id")
    }
  }

  // A null type is left out of the query, so the special can be requested without any type filter.
  return api.getCmsSpecial(
    defaultParams = defaultParams,
    headers = headerProvider.getHeaders(),
    special = special,
    type = type,
  )
}
