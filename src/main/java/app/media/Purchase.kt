/*
 * Maps a purchase result from JSON via Gson: an insert flag, a quantity, an expiration update flag
 * and date, a begin date and a duration in hours. All fields are private and nullable, and the
 * class is not Parcelable.
 */
package app.media

import com.google.gson.annotations.SerializedName

data class Purchase(
    @field:SerializedName("inserted") private val inserted: Boolean?,
    @field:SerializedName("quantity") private val quantity: Int?,
    @field:SerializedName("expirationupdated") private val expirationUpdate: Boolean?,
    @field:SerializedName("expirationdate") private val expirationDate: String?,
    @field:SerializedName("begindate") private val beginDate: String?,
    @field:SerializedName("durationhours") private val durationHours: Int?
)
