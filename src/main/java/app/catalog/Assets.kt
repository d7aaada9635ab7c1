/*
 * Parcelable Gson model pairing an optional background and logo; both constructor parameters
 * default to null.
 */
package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class Assets(
    @SerializedName("background") val background: Background? = null,
    @SerializedName("logo") val logo: Logo? = null
) : Parcelable
