/*
 * Calls the v2 level endpoint with no Authorization header. Both version values are fixed to v2,
 * and user_id is omitted from the query when user is null.
 */
package navigation.data

suspend fun NavigationDataSource.fetchCmsLevelVersioned(
  headers: Map<String, String>,
  node: String,
  userStatus: String,
  type: String?,
  user: app.userdata.User?,
): net.ellazo.ApiResult<app.network.response.DataResponse> {
  return api.getCmsLevelVersioned(
    version = "v2",
    moduleVersion = "v2",
    headers = headers,
    node = node,
    userStatus = userStatus,
    type = type,
    userId = user?.userId,
  )
}
