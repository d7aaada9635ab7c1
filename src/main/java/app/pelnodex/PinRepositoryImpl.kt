/*
 * Implements PinRepository over PinDataSource. Each method runs its data source call on
 * Dispatchers.IO, then, back on the caller's context, turns the ApiResult into one callback call.
 * Success bodies are read as Response2, where status 0 or 200 means success. Any other status
 * turns body.errors into Errors through a Gson JSON round trip and reports its code. ApiError
 * passes its body string on, while NetworkError and UnknownError report fixed messages.
 * checkPelnoDex and sendReminderPin ignore status and look only at message or response.
 */
package app.pelnodex

import app.network.response.Errors
import app.network.response.Response2
import app.parental.PinType
import app.parental.ResponsePelnoDex
import com.google.gson.Gson
import pelnodex.remote.PinDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import org.json.JSONObject

class PinRepositoryImpl(private val dataSource: PinDataSource) : PinRepository {
    /**
     * One Gson instance shared by the round-trip conversions below; sendReminderPin builds its
     * own.
     */
    private val gson: Gson = Gson()

    override suspend fun checkPelnoDex(pin: String, callback: PinRepository.PinCheckCallback) {
        // withContext returns the data source result, so the when branches and callbacks run on
        // the calling coroutine's dispatcher, not on IO.
        when (val response = withContext(Dispatchers.IO) { dataSource.checkPelnoDex(pin = pin)  }) {
            is ApiResult.Success -> {
                val body = response.body as Response2
                // Only the message decides: "ok" in any letter case gives true, and any other
                // message gives false through onSuccess rather than onFailure.
                val isValid = body.message.equals("OK", ignoreCase = true)
                callback.onSuccess(isValid)
            }
            is ApiResult.ApiError -> callback.onFailure(response.body)
            is ApiResult.NetworkError -> callback.onFailure("Network Error")
            is ApiResult.UnknownError -> callback.onFailure("Unknown Error")
        }
    }

    override suspend fun pelnoDexAddChannel(
        channelId: String,
        callback: PinRepository.ChannelCallback
    ) {
        when (val response = withContext(Dispatchers.IO) { dataSource.pelnoDexAddChannel(channelId = channelId)  }) {
            is ApiResult.Success -> {
                val body = response.body as Response2

                // Both 0 and 200 mean success; for example, status 400 goes to the errors branch.
                if (body.status == 0 || body.status == 200) {
                    callback.onSuccess(true)
                }else{
                    // Serialising body.errors and parsing it back turns whatever the field holds
                    // into Errors; only its code reaches the callback.
                    val err = gson.fromJson(
                        gson.toJson(body.errors),
                        Errors::class.java
                    )
                    callback.onFailure(err.code)
                }
            }
            is ApiResult.ApiError -> callback.onFailure(response.body)
            is ApiResult.NetworkError -> callback.onFailure("Network Error")
            is ApiResult.UnknownError -> callback.onFailure("Unknown Error")
        }
    }

    override suspend fun setPelnoDexData(
        setUserId: String,
        pinType: PinType,
        code: String,
        enabled: Boolean,
        callback: PinRepository.SetPelnoDexCallback
    ) {
        when (val response = withContext(Dispatchers.IO) { dataSource.setPelnoDexData(pinType,code,enabled = enabled, userId = setUserId)  }) {
            is ApiResult.Success -> {
                val body = response.body as Response2

                if (body.status == 0 || body.status == 200) {
                    // Same JSON round trip maps the generic response field onto
                    // ResponsePelnoDex.
                    val res = gson.fromJson(
                        gson.toJson(body.response),
                        ResponsePelnoDex::class.java
                    )

                    // Success delivers the parsed ResponsePelnoDex. Unlike getPelnoDexData, a Gson
                    // parse exception here is not turned into onFailure and leaves the suspend
                    // call.
                    callback.onSuccess(res)
                }else{
                    val err = gson.fromJson(
                        gson.toJson(body.errors),
                        Errors::class.java
                    )
                    callback.onFailure(err.code)
                }
            }
            is ApiResult.ApiError -> callback.onFailure(response.body)
            is ApiResult.NetworkError -> callback.onFailure("Network Error")
            is ApiResult.UnknownError -> callback.onFailure("Unknown Error")
        }
    }

    override suspend fun pelnoDexDeleteChannel(
        channelId: String,
        callback: PinRepository.ChannelCallback
    ) {
        when(val response = withContext(Dispatchers.IO) { dataSource.pelnoDexDeleteChannel(channelId = channelId) }) {
            is ApiResult.Success -> {
                val body = response.body as Response2
                // Same status rule as adding a channel; success always reports true.
                if (body.status == 0 || body.status == 200) {
                    callback.onSuccess(true)
                } else {
                    val err = gson.fromJson(
                        gson.toJson(body.errors),
                        Errors::class.java
                    )
                    callback.onFailure(err.code)
                }
            }

            is ApiResult.ApiError -> callback.onFailure(response.body)
            is ApiResult.NetworkError -> callback.onFailure("Network Error")
            is ApiResult.UnknownError -> callback.onFailure("Unknown Error")
        }
    }

    /**
     * Status is not checked, so the result depends only on the response payload.
     */
    override suspend fun sendReminderPin(callback: PinRepository.ReminderCallback) {
        val gson = Gson()
        val sent = "email_sent"
        when (val response = withContext(Dispatchers.IO) { dataSource.reminderPelnoDex() }) {
            is ApiResult.Success -> {
                val body = response.body as Response2
                val res = body.response
                // A null response is read as an empty object, so it has no email_sent key.
                val jsonObject = if (res == null) JSONObject() else JSONObject(gson.toJson(res))
                // A missing key gives false. For example, {"email_sent": true} gives true and {}
                // gives false. A value that is neither a Boolean nor the string true or false
                // makes getBoolean throw JSONException.
                if (jsonObject.has(sent)) {
                    callback.onSuccess(jsonObject.getBoolean(sent))
                } else {
                    callback.onSuccess(false)
                }

            }
            is ApiResult.ApiError -> callback.onFailure(response.body)
            is ApiResult.NetworkError -> callback.onFailure("Network Error")
            is ApiResult.UnknownError -> callback.onFailure("Unknown Error")
        }
    }

    /**
     * Public but not declared in PinRepository, so callers need the PinRepositoryImpl type. It
     * reports through PelnoDexDataCallback.
     */
    suspend fun getPelnoDexData(callback: PinRepository.PelnoDexDataCallback) {
        when (val response = withContext(Dispatchers.IO) { dataSource.getPelnoDexData() }) {
            is ApiResult.Success -> {
                val body = response.body as Response2

                if (body.status == 0 || body.status == 200) {
                    try {
                        val res = gson.fromJson(
                            gson.toJson(body.response),
                            ResponsePelnoDex::class.java
                        )

                        callback.onSuccess(res)
                    } catch (e: Exception) {
                        // A parse error becomes onFailure with the exception message, or with an
                        // empty string when the message is null.
                        callback.onFailure(e.message ?: "")
                    }

                }else{
                    val err = gson.fromJson(
                        gson.toJson(body.errors),
                        Errors::class.java
                    )
                    callback.onFailure(err.code)
                }
            }
            is ApiResult.ApiError -> callback.onFailure(response.body)
            is ApiResult.NetworkError -> callback.onFailure("Network Error")
            is ApiResult.UnknownError -> callback.onFailure("Unknown Error")
        }
    }
}
