/*
 * Gson model pairing an attachment id with its stream id.
 */
package app.media

import com.google.gson.annotations.SerializedName

data class Attach(@SerializedName("id") val id: Int?, @SerializedName("stream_id")val streamId: Int?)
