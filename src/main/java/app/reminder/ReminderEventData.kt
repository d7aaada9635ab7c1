/*
 * Parcelable event details stored inside a reminder, mapped from JSON through the @SerializedName
 * keys.
 */
package app.reminder

import android.os.Parcelable
import app.content.GroupResult
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Start and end each appear twice, as strings under begintime and endtime and as numbers under
 * unix_begin and unix_end; the channel group is nested as a GroupResult.
 */
@Parcelize
data class ReminderEventData(
    @SerializedName("channel_number") var channelNumber: Int,
    @SerializedName("channel_group_id") var channelGroupId: String,
    @SerializedName("channel_image") var channelimage: String,
    @SerializedName("name") var eventName: String,
    @SerializedName("begintime") var beginTime: String,
    @SerializedName("endtime") var endTime: String,
    @SerializedName("unix_begin") var beginMillis: Long,
    @SerializedName("unix_end") var endMillis: Long,
    @SerializedName("channel_group") var group: GroupResult,
    @SerializedName("id") var eventId: String
) : Parcelable
