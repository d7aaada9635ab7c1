package app.widevine

import json.SerializedName

/**
 * license is nullable, so a response without that field yields null.
 */
data class GetWidevineLicense (
    @SerializedName("license")
    val license: String?
)
