/*
 * Wraps the reminder array under the JSON response key; the list is null when that key is absent.
 */
package app.reminder

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReminderList(
    @SerializedName("response") val reminders: List<ReminderData>?
) : Parcelable
