/*
 * Pairs a Retrofit client for ContentDetailService2 with a DeviceInfo, and the user-record
 * extension functions read both.
 */
package app.contentdetail

import android.content.Context
import app.config2.ApiClientFactory
import app.contentlabel.DeviceInfo

class ContentDetailUserDataSource(
    context: Context
) {

    val api =
        ApiClientFactory.createRetrofit()
            .create(ContentDetailService2::class.java)

    val storage = DeviceInfo(context)

}
