/*
 * Declares suspend operations that check a pin, add or delete a channel, set pin data and send a
 * pin reminder, each reporting through a callback instead of a return value. Each callback has
 * onFailure with an error string and onSuccess with a Boolean or a ResponsePelnoDex.
 * PelnoDexDataCallback is used by no method declared here.
 */
package app.pelnodex

import app.parental.PinType
import app.parental.ResponsePelnoDex

interface PinRepository {
    suspend fun checkPelnoDex(pin: String,  callback: PinCheckCallback)
    suspend fun pelnoDexAddChannel(channelId: String,  callback: ChannelCallback)
    suspend fun setPelnoDexData(setUserId: String, pinType: PinType, code:String, enabled: Boolean, callback: SetPelnoDexCallback)
    suspend fun pelnoDexDeleteChannel(channelId: String,  callback: ChannelCallback)
    suspend fun sendReminderPin(callback: ReminderCallback)

    interface PinCheckCallback {
        fun onFailure(error: String)
        fun onSuccess(result: Boolean)
    }

    interface ChannelCallback {
        fun onFailure(error: String)
        fun onSuccess(result: Boolean)
    }

    interface PelnoDexDataCallback {
        fun onFailure(error: String)
        fun onSuccess(result: ResponsePelnoDex)
    }

    interface ReminderCallback {
        fun onFailure(error: String)
        fun onSuccess(result: Boolean)
    }

    interface SetPelnoDexCallback {
        fun onFailure(error: String)
        fun onSuccess(result: ResponsePelnoDex)
    }
}
