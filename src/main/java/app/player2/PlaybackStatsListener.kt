package app.player2

import e5.p
import e5.s_2
import k4.d0_2
import k4.d1_2
import k4.g0_2
import k4.h0_2
import k4.l0_2
import k4.m0_2
import k4.n0_2
import k4.y0_2
import k4.z0_2
import k4.z_2
import monitoring.Monitoring
import s4.f_2
import s4.g_2
import t4.b_2
import java.io.IOException

/**
 * Records stats from b_2 callbacks for owner. Each field holds either a running total or the most
 * recent value seen.
 */
open class PlaybackStatsListener(val owner: BaseAdapter) : b_2 {

    /**
     * Running sum of totalBytesLoaded over every s callback. It is not reset within this class.
     */
    var bytesLoaded = 0L
    /**
     * Overwritten by each s callback, so only the latest estimate is kept.
     */
    var lastBitrate = 0L
    /**
     * Each d0 load event replaces this, so it names only the most recent load.
     */
    var loadUri: String? = null

    /**
     * inputFormatId is set from O and outputFormatId from p0. Each keeps the D of the latest
     * format reported.
     */
    var inputFormatId: String? = null
    var outputFormatId: String? = null

    /**
     * Starts at -1, so reports of 5 and then 3 frames leave 7. It stays -1 until a report with
     * dropped frames arrives.
     */
    var droppedFrameCount = -1

    override fun H(eventTime: b_2.a_2, droppedFrames: Int, elapsedMs: Long) {
        droppedFrameCount += droppedFrames
    }

    override fun O(eventTime: b_2.a_2, format: z_2, decoderReuseEvaluation: g_2?) {
        inputFormatId = format.D
    }

    override fun d0(eventTime: b_2.a_2, loadEventInfo: p, mediaLoadData: s_2) {
        loadUri = loadEventInfo.a.toString()
    }

    override fun p0(eventTime: b_2.a_2, format: z_2, decoderReuseEvaluation: g_2?) {
        outputFormatId = format.D
    }

    override fun r0(player: n0_2, events: b_2.b_3) {
        // 1007 is the audio-enabled event
        if (events.a(1007) && owner.flags.audioEnabled) {
            // Runs at most once per event batch, however many matching events the batch holds.
            Monitoring.log("onEvents: EVENT_AUDIO_ENABLED")
            owner.sendStats()
        }
    }

    override fun s(eventTime: b_2.a_2, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        // totalLoadTimeMs is not used; only bytes and the bitrate estimate are kept.
        bytesLoaded += totalBytesLoaded
        lastBitrate = bitrateEstimate
    }

    override fun s0(eventTime: b_2.a_2, audioSinkError: Exception) {
        // When the error has no cause, the class name passed is null. The message may be null as
        // well.
        owner.reportError(audioSinkError.cause?.javaClass?.name, audioSinkError.message)
    }

    /**
     * The remaining overrides are empty, so these b_2 events arrive but change no stats.
     */
    override fun A(eventTime: b_2.a_2, cues: List<m4.a_2>) {

    }

    override fun B(eventTime: b_2.a_2, first: Int, second: Int) {

    }

    override fun C(eventTime: b_2.a_2, flag: Boolean) {

    }

    override fun D(eventTime: b_2.a_2, loadEventInfo: p, mediaLoadData: s_2) {

    }

    override fun E(eventTime: b_2.a_2, decoderCounters: f_2) {

    }

    override fun F(eventTime: b_2.a_2, tracks: z0_2) {

    }

    override fun G(eventTime: b_2.a_2, videoSize: d1_2) {

    }

    override fun I(eventTime: b_2.a_2, mediaMetadata: g0_2) {

    }

    override fun J(eventTime: b_2.a_2, flag: Boolean, value: Int) {

    }

    override fun K(eventTime: b_2.a_2, metadata: h0_2) {

    }

    override fun L(eventTime: b_2.a_2, flag: Boolean) {

    }

    override fun N(eventTime: b_2.a_2, oldPosition: n0_2.e_2, newPosition: n0_2.e_2, value: Int) {

    }

    override fun Q(eventTime: b_2.a_2, value: Int) {

    }

    override fun R(eventTime: b_2.a_2, error: l0_2?) {

    }

    override fun S(eventTime: b_2.a_2) {

    }

    override fun T(eventTime: b_2.a_2, value: Int) {

    }

    override fun U(eventTime: b_2.a_2, error: Exception) {

    }

    override fun V(eventTime: b_2.a_2) {

    }

    override fun W(eventTime: b_2.a_2, decoderName: String) {

    }

    override fun X(eventTime: b_2.a_2, format: z_2) {

    }

    override fun Y(eventTime: b_2.a_2, flag: Boolean, value: Int) {

    }

    override fun Z(eventTime: b_2.a_2, first: Int, second: Int, third: Int, value: Float) {

    }

    override fun a(eventTime: b_2.a_2, decoderName: String, first: Long, second: Long) {

    }

    override fun a0(eventTime: b_2.a_2, mediaLoadData: s_2) {

    }

    override fun b(eventTime: b_2.a_2, audioCodecError: Exception) {

    }

    override fun b0(eventTime: b_2.a_2, value: Int) {

    }

    override fun c(eventTime: b_2.a_2, availableCommands: n0_2.b_2) {

    }

    override fun c0(eventTime: b_2.a_2) {

    }

    override fun d(eventTime: b_2.a_2, flag: Boolean) {

    }

    override fun e(eventTime: b_2.a_2, flag: Boolean) {

    }

    override fun e0(eventTime: b_2.a_2, loadEventInfo: p, mediaLoadData: s_2) {

    }

    override fun f(eventTime: b_2.a_2, value: Int, flag: Boolean) {

    }

    override fun f0(eventTime: b_2.a_2, deviceInfo: k4.s_2) {

    }

    override fun g(eventTime: b_2.a_2, loadEventInfo: p, mediaLoadData: s_2, error: IOException, flag: Boolean) {

    }

    override fun g0(eventTime: b_2.a_2, trackSelectionParameters: y0_2) {

    }

    override fun h(eventTime: b_2.a_2, decoderCounters: f_2) {

    }

    override fun h0(eventTime: b_2.a_2, error: l0_2) {

    }

    override fun i(eventTime: b_2.a_2, output: Any, value: Long) {

    }

    override fun i0(eventTime: b_2.a_2, decoderName: String, value: Long) {

    }

    override fun j(eventTime: b_2.a_2, decoderName: String) {

    }

    override fun j0(eventTime: b_2.a_2, videoCodecError: Exception) {

    }

    override fun k(eventTime: b_2.a_2) {

    }

    override fun k0(eventTime: b_2.a_2, cueGroup: m4.b_2) {

    }

    override fun l(eventTime: b_2.a_2, value: Int, first: Long, second: Long) {

    }

    override fun l0(eventTime: b_2.a_2, decoderCounters: f_2) {

    }

    override fun m(eventTime: b_2.a_2, decoderName: String, value: Long) {

    }

    override fun m0(eventTime: b_2.a_2, value: Int) {

    }

    override fun n(eventTime: b_2.a_2, format: z_2) {

    }

    override fun n0(eventTime: b_2.a_2, value: Float) {

    }

    override fun o(eventTime: b_2.a_2, value: Int) {

    }

    override fun o0(eventTime: b_2.a_2, value: Long) {

    }

    override fun p(eventTime: b_2.a_2, decoderCounters: f_2) {

    }

    override fun q(eventTime: b_2.a_2) {

    }

    override fun q0(eventTime: b_2.a_2) {

    }

    override fun r(eventTime: b_2.a_2, mediaLoadData: s_2) {

    }

    override fun t(eventTime: b_2.a_2, playbackParameters: m0_2) {

    }

    override fun u(eventTime: b_2.a_2) {

    }

    override fun v(eventTime: b_2.a_2, mediaItem: d0_2?, value: Int) {

    }

    override fun w(eventTime: b_2.a_2, value: Int) {

    }

    override fun x(eventTime: b_2.a_2, first: Long, second: Int) {

    }

    override fun y(eventTime: b_2.a_2, decoderName: String, first: Long, second: Long) {

    }

    override fun z(eventTime: b_2.a_2, flag: Boolean) {

    }
}
