/*
 * Gson model of the challenge JSON that MediaVideo.getChallengeToken parses.
 */
package app.media

import com.google.gson.annotations.SerializedName

data class Challenge (@SerializedName("token") val token: String?,
                 @SerializedName("material_id")val materialId: String?)
