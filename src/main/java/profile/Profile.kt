/*
 * Gson model of one profile entry: user and parent identifiers, a first name, a user token, the
 * group payload under the data key and a LastTouch record, all nullable.
 */
package profile

import app.userdata.LastTouch
import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("parent_id") val parentId: String?,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("gamification_id") val gamificationId: String?,
    @SerializedName("user_token") val userToken: String?,
    @SerializedName("data") val data: ProfilesData?,
    @SerializedName("lasttouch") val lastTouch: LastTouch?,
)
