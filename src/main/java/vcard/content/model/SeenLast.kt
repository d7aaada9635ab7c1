package vcard.content.model

import app.content.Content
import com.google.gson.annotations.SerializedName

/**
 * The user's last seen titles of a group, as the seenlast call lists them.
 */
data class SeenLast(
    @SerializedName(value = "groups", alternate = ["highlight"])
    val items: MutableList<Content>
)
