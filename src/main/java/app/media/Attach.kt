package app.media

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both ids are nullable, so callers must handle either one missing.
 */
data class Attach(@b_2("id") val id: Int?, @b_2("stream_id")val streamId: Int?)
