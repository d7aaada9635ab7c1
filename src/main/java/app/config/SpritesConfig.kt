/*
 * Sprite-sheet frame layout read by Gson: frame width and height, seconds per frame, and frames
 * per row.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class SpritesConfig(
    @SerializedName("sprite_width_frame") val width: Int,
    @SerializedName("sprite_height_frame") val height: Int,
    @SerializedName("sprite_seconds_by_frame") val secondsByFrame: Int,
    @SerializedName("sprite_frames_by_row") val framesByRow: Int
)
