package profile

import app.userdata.LastTouch
import com.google.gson.annotations.SerializedName as b_2

/**
 * totalMembers and maxMembers are separate nullable values and are not checked against the members
 * list here.
 */
data class ProfilesData(
    @b_2("id") val id: String?,
    @b_2("title") val title: String?,
    @b_2("description") val description: String?,
    @b_2("totalMembers") val totalMembers: Int?,
    @b_2("creationDate") val creationDate: String?,
    @b_2("maxMembers") val maxMembers: Int?,
    @b_2("type") val type: String?,
    @b_2("members") val members: List<Member>?,
    @b_2("admins") val admins: List<Any>?,
    @b_2("lasttouch") val lastTouch: LastTouch?,
)
