/*
 * Requests a highlight by splitting the URI into its path and the query parameters from
 * buildQueryParams, then calling that path with the caller's headers.
 */
package navigation.data

import android.net.Uri

suspend fun NavigationDataSource.fetchHighlight(
  url: Uri,
  headers: HashMap<String, String>,
): net.ellazo.ApiResult<app.network.response.Response2> {
  val basePath = url.path.toString()
  val queryParams = buildQueryParams(url)
  return api.fetchCmsByBaseUrl(
    baseUrl = basePath,
    queryParams = queryParams,
    headers = headers,
  )
}
