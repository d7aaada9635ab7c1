/*
 * Wraps the channel list that Gson fills from the channels key.
 */
package channel

import com.google.gson.annotations.SerializedName

data class Channels(
    @SerializedName("channels") var channels: ArrayList<Channel>,
)
