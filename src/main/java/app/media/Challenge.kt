package app.media

import com.google.gson.annotations.SerializedName as b_2

/**
 * Built from MediaVideo's challenge JSON string in getChallengeToken.
 */
data class Challenge (@b_2("token") val token: String?,
                 @b_2("material_id")val materialId: String?)
