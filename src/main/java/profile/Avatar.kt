package profile

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each avatar may nest a list of further avatars, and every field may be null.
 */
data class Avatar(
    @b_2("id") val id: Int?,
    @b_2("name") val name: String?,
    @b_2("user_image") val userImage: String?,
    @b_2("apa_asset_version") val apaAssetVersion: String?,
    @b_2("collection") val collection: List<Avatar>?,
)
