/*
 * Holds a Context, a Retrofit-built PaymentApi, a RequestParams builder and a DeviceInfo cache,
 * each created once per instance for the payment calls.
 */
package payment

import android.content.Context
import app.config2.ApiClientFactory
import app.config2.RequestParams
import app.contentlabel.DeviceInfo

class PaymentDataSource(
    val context: Context
) {

    val headerBuilder = RequestParams()

    val api: PaymentApi =
        ApiClientFactory.createRetrofit()
            .create(PaymentApi::class.java)

    val cache = DeviceInfo(context)
}
