package app.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as b_2

/**
 * enabled has no default, so it must always be passed.
 */
@Parcelize
data class AccessCode(
    @b_2("enabled") val enabled: Boolean?
) : Parcelable
