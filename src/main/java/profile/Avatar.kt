/*
 * Gson model of an avatar with all fields nullable; it can nest a collection of further avatars,
 * so the structure is recursive.
 */
package profile

import com.google.gson.annotations.SerializedName

data class Avatar(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("user_image") val userImage: String?,
    @SerializedName("apa_asset_version") val apaAssetVersion: String?,
    @SerializedName("collection") val collection: List<Avatar>?,
)
