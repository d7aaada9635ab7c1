package profile

import app.userdata.LastTouch
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is nullable. data holds the group details and its member list.
 */
data class Profile(
    @b_2("user_id") val userId: String?,
    @b_2("parent_id") val parentId: String?,
    @b_2("firstname") val firstname: String?,
    @b_2("gamification_id") val gamificationId: String?,
    @b_2("user_token") val userToken: String?,
    @b_2("data") val data: ProfilesData?,
    @b_2("lasttouch") val lastTouch: LastTouch?,
)
