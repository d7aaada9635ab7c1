/*
 * Calls the v2 leveluser endpoint with both version values fixed to v2. The token is sent as a
 * Bearer Authorization header, and user_id is sent only when a user is given.
 */
package navigation.data

suspend fun NavigationDataSource.fetchCmsLevelUserVersioned(
  authToken: String,
  headers: Map<String, String>,
  node: String,
  userStatus: String,
  type: String?,
  user: app.userdata.User?,
): net.ellazo.ApiResult<app.network.response.DataResponse> {
  return api.getCmsLevelUserVersioned(
    version = "v2",
    moduleVersion = "v2",
    auth = "Bearer $authToken",
    headers = headers,
    node = node,
    userStatus = userStatus,
    type = type,
    userId = user?.userId,
  )
}
