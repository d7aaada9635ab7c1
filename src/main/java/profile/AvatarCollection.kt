/*
 * Wraps the JSON avatars array for Gson; an absent key leaves the list null.
 */
package profile

import com.google.gson.annotations.SerializedName

data class AvatarCollection(
    @SerializedName("avatars") val avatars: List<Avatar>?,
)
