package channel

import com.google.gson.annotations.SerializedName as b_2

/**
 * Plain wrapper for the channel list; unlike Channel, it is not Parcelable.
 */
data class Channels(
    @b_2("channels") var channels: ArrayList<Channel>,
)
