/*
 * Each method builds its maps anew and then awaits the matching PinApi call. commonParams starts
 * from the RequestParams settings and adds the device headers. userParams starts from alternating
 * key-value pairs and adds user_token. Because the maps are rebuilt on every call, a changed
 * session token is used on the next request.
 */
package pelnodex.remote

import android.content.Context
import app.config2.ApiClientFactory
import app.config2.RequestParams
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import app.parental.PinType
import app.network.response.Response2
import net.ellazo.ApiResult

/**
 * The parental PIN calls for the signed-in user: each is sent with the session parameters, the
 * device fields and the user's token.
 */
class PinDataSource(val context: Context) {
    /**
     * This is built once per data source from the shared Retrofit factory.
     */
    val api: PinApi = ApiClientFactory.createRetrofit().create(PinApi::class.java)
    val deviceInfo = DeviceInfo(context)

    /**
     * putAll runs after the settings params, so a device header with the same key replaces the
     * settings value.
     */
    private fun commonParams(): Map<String, String> =
        RequestParams().settingsParams().apply { putAll(deviceInfo.getDeviceHeaders()) }

    private fun userParams(vararg keysAndValues: String): HashMap<String, String> =
        MapFactory.create(*keysAndValues).apply {
            // This is put after the pairs, so it overrides any user_token passed in.
            put("user_token", SessionRepository.getInstance().getUserHks())
        }

    suspend fun getPelnoDexData(): ApiResult<Response2> =
        api.getPelnoDexData(commonParams(), userParams())

    /**
     * For example, checkPelnoDex("1234") sends code=1234 and user_token in the query.
     */
    suspend fun checkPelnoDex(pin: String): ApiResult<Response2> =
        api.checkPelnoDex(commonParams(), userParams("code", pin))

    /**
     * Here enabled becomes "1" or "0", and type is the enum constant's identifier from
     * pinType.name. These four fields form the body, while the token stays in the query.
     */
    suspend fun setPelnoDexData(
        pinType: PinType,
        code: String,
        enabled: Boolean,
        userId: String
    ): ApiResult<Response2> =
        api.setPelnoDexData(
            commonParams(),
            userParams(),
            MapFactory.create(
                "type", pinType.name,
                "code", code,
                "enabled", if (enabled) "1" else "0",
                "user_id", userId
            )
        )

    suspend fun pelnoDexAddChannel(channelId: String): ApiResult<Response2> =
        api.pelnoDexAddChannel(commonParams(), userParams("channel_id", channelId))

    suspend fun pelnoDexDeleteChannel(channelId: String): ApiResult<Response2> =
        api.pelnoDexDeleteChannel(commonParams(), userParams("channel_id", channelId))

    /**
     * Like getPelnoDexData, it sends only the token beyond the shared fields.
     */
    suspend fun reminderPelnoDex(): ApiResult<Response2> =
        api.reminderPelnoDex(commonParams(), userParams())
}
