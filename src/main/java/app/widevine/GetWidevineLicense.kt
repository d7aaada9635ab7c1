/*
 * Gson model holding a license string, which may be null.
 */
package app.widevine

import com.google.gson.annotations.SerializedName

data class GetWidevineLicense (
    @SerializedName("license")
    val license: String?
)
