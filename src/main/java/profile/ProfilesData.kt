/*
 * Gson model of a profile group: identity and descriptive text, the creation date as a raw string,
 * member counts, the Member list, admins and a LastTouch. Because admins has element type Any,
 * Gson fills it with untyped values such as maps.
 */
package profile

import app.userdata.LastTouch
import com.google.gson.annotations.SerializedName

data class ProfilesData(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("totalMembers") val totalMembers: Int?,
    @SerializedName("creationDate") val creationDate: String?,
    @SerializedName("maxMembers") val maxMembers: Int?,
    @SerializedName("type") val type: String?,
    @SerializedName("members") val members: List<Member>?,
    @SerializedName("admins") val admins: List<Any>?,
    @SerializedName("lasttouch") val lastTouch: LastTouch?,
)
