/*
 * Holds a Retrofit client for ContentDetailService and a DeviceInfo built from the same context,
 * and the extension functions in this package call through both.
 */
package app.contentdetail

import android.content.Context
import app.config2.ApiClientFactory
import app.contentlabel.DeviceInfo
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class ContentDetailDataSource(
    var context: Context
) {
    val api =
        ApiClientFactory.createRetrofit()
            .create(ContentDetailService::class.java)
    val storage = DeviceInfo(context)
}
