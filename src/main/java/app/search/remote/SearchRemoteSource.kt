/*
 * Holds what the search fetchers share: the Retrofit search API, device info built from the
 * context, and the session's current user read once at construction.
 */
package app.search.remote

import android.content.Context
import app.config2.ApiClientFactory
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo

class SearchRemoteSource(var context: Context) {

    val api = ApiClientFactory.createRetrofit().create(SearchApi::class.java)
    val config = SessionRepository.getInstance().currentUser
    val cache = DeviceInfo(context)
    val multipartHeader = "Content-Disposition:form-data"
}
