/*
 * Gson wrapper for the license response, which is null when absent.
 */
package app.widevine

import com.google.gson.annotations.SerializedName

data class WidevineLicense (
    @SerializedName("getWidevineLicenseResponse")
    val getWidevineLicenseResponse: GetWidevineLicense? = null
)
