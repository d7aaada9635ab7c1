package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as b_2

/**
 * Both parts default to null, so an empty Assets is valid.
 */
@Parcelize
data class Assets(
    @b_2("background") val background: Background? = null,
    @b_2("logo") val logo: Logo? = null
) : Parcelable
