/*
 * Parcelable reminder record read from JSON by Gson, tying a reminder id to a channel, two event
 * ids and nested event details.
 */
package app.reminder

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReminderData(
    @SerializedName("id") var reminderId: String,
    @SerializedName("channel_id") var channelId: String,
    @SerializedName("event_alf_id") var eventAlfId: String,
    @SerializedName("event_id") var eventId: String,
    @SerializedName("data") var eventData: ReminderEventData
) : Parcelable
