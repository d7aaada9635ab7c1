package adapters

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.adapter.BaseAdapter
import monitoring.ParamsUtil

/**
 * Reports an ExoPlayer's playback to the monitoring plugin: start on the first play request,
 * join when it is first ready, buffering, pause and resume, errors, and stop at the end.
 */
class ExoPlayerAdapter(player: ExoPlayer) : BaseAdapter<ExoPlayer>(player), Player.Listener {

    init {
        player.addListener(this)
    }

    override fun getAdapterName(): String = "ExoPlayer"
    override fun getPlayerName(): String = "ExoPlayer"
    override fun getPlayhead(): Long? = player?.currentPosition
    override fun getResource(): String? = player?.currentMediaItem?.localConfiguration?.uri?.toString()

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady) fireStart()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> if (flags.isJoined) fireBufferBegin(false, HashMap())
            Player.STATE_READY -> {
                fireJoin()
                fireBufferEnd()
            }
            Player.STATE_ENDED -> fireStop()
            else -> Unit
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) fireResume() else if (player?.playbackState == Player.STATE_READY) firePause()
    }

    override fun onPlayerError(error: PlaybackException) {
        fireError(ParamsUtil.buildErrorParams(error.errorCodeName, error.message, null))
    }
}
