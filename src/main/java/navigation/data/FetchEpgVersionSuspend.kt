/*
 * Asks the EPG version endpoint for the current version, sending the same session-built defaults
 * as the other CMS and EPG calls. The defaults are the auth pair, JSON format, API version,
 * region, and optional HKS and user_id.
 */
package navigation.data

import pelnodex.remote.MapFactory

suspend fun NavigationDataSource.fetchEpgVersion(
  subregion: String?,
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
    session.currentUser?.takeIf { session.sdk.isCountrySupported(session.country) }
      ?.let { app.ralvonor.ViewHelpers.putFieldValue(it, this, "user_id") }
  }

  // subregion is nullable; when it is null, no subregion parameter is added to the request.
  return api.getEpgVersion(
    defaultParams = defaultParams,
    headers = headerProvider.getHeaders(),
    subregion = subregion,
  )
}
