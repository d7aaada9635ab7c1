/*
 * Parcelable holder for a nullable "enabled" flag that Gson reads from JSON.
 */
package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class AccessCode(
    @SerializedName("enabled") val enabled: Boolean?
) : Parcelable
