/*
 * Generic Gson envelope with an untyped body, read from "response" or "data", and untyped errors,
 * both null by default.
 */
package app.content

import com.google.gson.annotations.SerializedName

data class RibbonsResponse(
    @SerializedName(value = "response", alternate = ["data"])
    var response: Any? = null,
    @SerializedName("errors")
    var errors: Any? = null)
