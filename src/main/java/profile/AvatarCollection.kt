package profile

import com.google.gson.annotations.SerializedName as b_2

/**
 * The avatar list may be null or empty, so callers must handle both.
 */
data class AvatarCollection(
    @b_2("avatars") val avatars: List<Avatar>?,
)
