/*
 * Gson target for a reply that carries a code and an optional error.
 */
package app.userdata

import com.google.gson.annotations.SerializedName

data class UserModify (
    @SerializedName("code") var code: String,
    @SerializedName("error") val error:String?
)
