package app.playback

import app.media.ParentalRating
import app.media.PlayerMedia
import channel.Channel

/**
 * State of the live player kept across a channel change: the channel being left, and the media
 * that waits for parental validation with its rating.
 */
class PlaybackState {
    var isChangeChannel = false
    var lastChannel: Channel? = null
    var parentalRating: ParentalRating? = null
    var playerMedia: PlayerMedia? = null
}
