package app.player2

import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import monitoring.Monitoring

/**
 * Records stats from AnalyticsListener callbacks for owner. Each field holds either a running total or the most
 * recent value seen.
 */
open class PlaybackStatsListener(val owner: BaseAdapter) : AnalyticsListener {

    /**
     * Running sum of totalBytesLoaded over every onBandwidthEstimate callback. It is not reset within this class.
     */
    var bytesLoaded = 0L
    /**
     * Overwritten by each onBandwidthEstimate callback, so only the latest estimate is kept.
     */
    var lastBitrate = 0L
    /**
     * Each onLoadStarted event replaces this, so it names only the most recent load.
     */
    var loadUri: String? = null

    /**
     * inputFormatId is set from onAudioInputFormatChanged and outputFormatId from
     * onVideoInputFormatChanged. Each keeps the codecs of the latest format reported.
     */
    var inputFormatId: String? = null
    var outputFormatId: String? = null

    /**
     * Starts at -1, and reports of 5 and then 3 frames leave 8. It stays -1 until a report with
     * dropped frames arrives.
     */
    var droppedFrameCount = -1

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        droppedFrameCount = if (droppedFrameCount < 0) droppedFrames else droppedFrameCount + droppedFrames
    }

    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        inputFormatId = format.codecs
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        loadUri = loadEventInfo.uri.toString()
    }

    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
        outputFormatId = format.codecs
    }

    override fun onEvents(player: Player, events: AnalyticsListener.Events) {
        // 1007 is the audio-enabled event
        if (events.contains(1007) && owner.flags.audioEnabled) {
            // Runs at most once per event batch, however many matching events the batch holds.
            Monitoring.log("onEvents: EVENT_AUDIO_ENABLED")
            owner.sendStats()
        }
    }

    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        // totalLoadTimeMs is not used; only bytes and the bitrate estimate are kept.
        bytesLoaded += totalBytesLoaded
        lastBitrate = bitrateEstimate
    }

    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        // When the error has no cause, the class name passed is null. The message may be null as
        // well.
        owner.reportError(audioSinkError.cause?.javaClass?.name, audioSinkError.message)
    }
}
