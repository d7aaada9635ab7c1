/*
 * Holds the context, the Retrofit-built UserExperienceService and a DeviceInfo shared by the Fetch
 * use cases; each property is built once when the object is constructed.
 */
package app.remote

import android.content.Context
import app.config2.ApiClientFactory
import app.contentlabel.DeviceInfo

class UserExperienceDataSource(
    val context: Context
) {
    val service: UserExperienceService =
        ApiClientFactory.createRetrofit().create(UserExperienceService::class.java)
    val client: DeviceInfo =
        DeviceInfo(context)

}
