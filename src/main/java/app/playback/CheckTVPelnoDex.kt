/*
 * Mutable holder for a parental rating, player media, a channel-change flag and the last channel,
 * all defaulting to null or false.
 */
package app.playback

import app.media.ParentalRating
import app.media.PlayerMedia
import channel.Channel

data class CheckTVPelnoDex(var parentalRating: ParentalRating? = null,
                             var playerMedia: PlayerMedia? = null,
                             var isChangeChannel: Boolean = false,
                             var lastChannel: Channel? = null
)
