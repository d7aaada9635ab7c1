/*
 * Tracks one player's playback lifecycle and turns raw player signals into listener callbacks.
 * Each fire* method checks the shared AdapterFlags, updates the matching AdapterTimers stopwatch,
 * then calls every registered AdapterListener in list order. Calls are expected in this order:
 * fireStart, then fireJoin, after which pause, resume and buffer events are accepted. fireStop
 * resets the flags and timers so a new start can follow. Seek and buffer parameters accumulate in
 * seekParams and bufferParams between a begin and an end event. The getters return null unless a
 * subclass overrides them.
 */
package app.adapter

import app.cache.ParamsFormatter
import monitoring.MonitoringPlugin
import monitoring.Monitoring
import monitoring.Monitoring.LogLevel
import monitoring.ParamsUtil
import state.AdFlags
import state.AdapterFlags
import util.Checks
import java.util.UUID

open class BaseAdapter<PlayerT : Any?> {

    var plugin: MonitoringPlugin? = null
    /**
     * This is a var so AdAdapter can install AdFlags, and the ad checks in fireStart and fireStop
     * cast it back to AdFlags.
     */
    var flags: AdapterFlags
    var timers: AdapterTimers
    var player: PlayerT? = null
    /**
     * Filled while a seek is in progress. fireBufferBegin moves its entries into bufferParams when
     * a seek is converted, and the end events clear it.
     */
    val seekParams: MutableMap<String, String>
    val bufferParams: MutableMap<String, String>
    /**
     * Random for each instance, and every log line carries it, so events from several adapters can
     * be told apart.
     */
    val adapterId: UUID
    /**
     * Each fire* method calls these listeners synchronously, in insertion order.
     */
    var eventListeners: ArrayList<AdapterListener>

    /**
     * Callback contract for lifecycle events. Each method receives the params map that the
     * matching fire* method built or accumulated.
     */
    interface AdapterListener {
        fun onJoin(params: Map<String, String>)
        fun onStart(params: Map<String, String>)
        fun onStop(params: Map<String, String>)
        fun onPause(params: Map<String, String>)
        fun onResume(params: Map<String, String>)
        fun onError(params: Map<String, String>)
        fun onBufferBegin(convertFromSeek: Boolean, params: Map<String, String>)
        fun onBufferEnd(params: Map<String, String>)
    }

    constructor(player: PlayerT?) {
        this.flags = AdapterFlags()
        this.timers = AdapterTimers()
        this.seekParams = LinkedHashMap()
        this.bufferParams = LinkedHashMap()
        this.adapterId = UUID.randomUUID()
        this.eventListeners = ArrayList()

        this.player = player

        // getAdapterVersion is called during BaseAdapter construction, so a subclass override runs
        // before the subclass's own properties are initialized.
        Monitoring.print("Adapter " + this.getAdapterVersion() + " with lib " + "6.8.31" + " is ready. Unique adapterId: " + this.adapterId)
    }

    open fun onAdapterReset() {

    }


    open fun getAdapterName(): String? = null
    open fun getPlayhead(): Long? = null
    open fun getResource(): String? = null
    open fun getPlayerName(): String? = null
    open fun getTitle(): String? = null
    open fun getRendition(): String? = null
    open fun getBitrate(): Double? = null
    open fun getFramesPerSecond(): Double? = null
    open fun getAdapterVersion(): String = "6.8.31-generic";

    /**
     * Reports an error without ending playback, unlike stopWithError.
     */
    open fun reportError(code: String? = null, message: String? = null, metadata: String? = null, exception: Exception? = null) {
        plugin?.options
        val params = ParamsUtil.buildErrorParams(code, message, metadata)
        fireError(params)
    }

    /**
     * Fires the error before the stop, so listeners see onError followed by onStop. fireStop still
     * only notifies if the adapter was started or an ad was initiated.
     */
    fun stopWithError(code: String? = null, message: String? = null, metadata: String? = null, exception: Exception? = null) {
        val params = ParamsUtil.buildErrorParams(code, message, metadata)
        fireError(params)
        fireStop()
    }

    open fun fireJoin(params: MutableMap<String, String> = HashMap()) {
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireJoin flags.isStarted: " + flags.isStarted + " flags.isJoined:" + flags.isJoined + " params: " + ParamsFormatter.format(params))
        // A join is accepted once per start. Stopping joinTimer here ends the interval that
        // fireStart began.
        if (this.flags.isStarted && !this.flags.isJoined) {
            this.flags.isJoined = true
            this.timers.joinTimer.stop()
            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onJoin(params)
            }
        }
    }

    open fun fireStart(params: MutableMap<String, String> = HashMap()) {
        // A missing plugin counts as not started.
        val isPluginStarted = if(plugin == null) false else plugin!!.isStarted
        val isAdAdapter = if(this is AdAdapter<*>) true else false
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireStart isPluginStarted:" + isPluginStarted + " flags.isStarted: " + flags.isStarted + " params: " + ParamsFormatter.format(params))
        // Passes when the adapter isn't started yet or the plugin isn't running. With no plugin,
        // isPluginStarted is false, so every call passes and listeners receive onStart again.
        if (!this.flags.isStarted || !isPluginStarted) {
            this.flags.isStarted = true


            // The cast depends on AdAdapter's constructor having installed AdFlags, and && skips
            // it for other adapters. An initiated ad stops adTimer and starts playTimer without
            // opening a join interval. Content starts joinTimer instead, and fireJoin later stops
            // it.
            if (isAdAdapter && (flags as AdFlags).isAdInitiated) {
                Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireStart_Ads isAdAdapter position: " + AdPosition.nameOf(4) )
                this.timers.playTimer.start()
                this.timers.adTimer.stop()
            } else {
                this.timers.playTimer.start()
                this.timers.joinTimer.start()
            }


            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onStart(params)
            }
        }
    }

    open fun fireError(params: Map<String, String>) {
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireError params: " + ParamsFormatter.format(params))
        val iterator = this.eventListeners.iterator()

        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener.onError(params)
        }

    }

    open fun firePause(params: MutableMap<String, String> = HashMap()) {
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "]" + "firePause flags.isStarted: " + flags.isStarted + " flags.isPaused:" + this.flags.isPaused + " params: " + ParamsFormatter.format(params))
        // Pauses are only tracked after a join. A second firePause while paused is ignored, so
        // pauseTimer keeps its original start.
        if (this.flags.isJoined && !this.flags.isPaused) {
            this.flags.isPaused = true
            this.timers.pauseTimer.start()
            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onPause(params)
            }
        }

    }

    open fun fireResume(params: MutableMap<String, String> = HashMap()) {
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireResume flags.isStarted: " + flags.isStarted + " flags.isPaused:" + this.flags.isPaused + " params: " + ParamsFormatter.format(params))
        if (this.flags.isJoined && this.flags.isPaused) {
            this.flags.isPaused = false
            try {
                // Pauses of at most 50 ms are discarded when the plugin options ask for it
                val limitResumeOfContinuedPauses = plugin?.options?.limitResumeOfContinuedPauses ?: false
                // With the option on, a 30 ms pause resets the timer and leaves no pause time,
                // while an 80 ms pause stops it normally.
                if (limitResumeOfContinuedPauses && this.timers.pauseTimer.getDeltaTime(false) <= 50L) {
                    this.timers.pauseTimer.reset()
                } else {
                    this.timers.pauseTimer.stop()
                }
            } catch (e: Exception) {
                this.timers.pauseTimer.stop()
            }
            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onResume(params)
            }
        }
    }

    open fun fireStop(params: MutableMap<String, String> = HashMap()) {
        val isAdAdapter = if(this is AdAdapter<*>) true else false
        // This is null for content adapters, so the == true check below only holds for an ad
        // adapter whose ad was initiated.
        val initadopters = if(isAdAdapter) (flags as AdFlags).isAdInitiated else null
        var isPausing = flags.isPaused
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireStop flags.isStarted: " + flags.isStarted + " isAdAdapter: " + isAdAdapter + " isAdInitiated:" + initadopters + " flags.isPaused: " + isPausing + " params: " + ParamsFormatter.format(params))
        // An ad adapter with an initiated ad is stopped even if fireStart never ran.
        if (this.flags.isStarted || isAdAdapter && (initadopters == true)) {
            // isPaused is read again before flags.reset(), so the pause state is captured to
            // decide whether to report pauseDuration.
            isPausing = this.flags.isPaused
            this.flags.reset()
            if (isPausing) {
                // Read before pauseTimer.reset() below. The value is added to the caller's own
                // params map, which the listeners then receive.
                params["pauseDuration"] = this.timers.pauseTimer.getDeltaTime(false).toString()
            }

            // joinTimer is stopped rather than reset, unlike the other timers. pingTimer and
            // eventTimestamps are left untouched.
            this.timers.joinTimer.stop()
            this.timers.playTimer.reset()
            this.timers.pauseTimer.reset()
            this.timers.bufferTimer.reset()
            this.timers.seekTimer.reset()
            this.timers.adTimer.reset()
            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onStop(params)
            }
        }

    }

    /**
     * Same as fireStop with a fresh empty params map.
     */
    fun stop() {
        this.fireStop()
    }

    open fun fireBufferBegin(convertFromSeek: Boolean, params: MutableMap<String, String>) {
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireBufferBegin flags.isJoined: " + flags.isJoined + " flags.isBuffering:" + flags.isBuffering + " flags.isSeeking:" + flags.isSeeking + " convertFromSeek:" + convertFromSeek + " params: " + ParamsFormatter.format(params))
        // Buffer events count only after a join, and a second begin while buffering is ignored.
        if (this.flags.isJoined && !this.flags.isBuffering) {
            if (this.flags.isSeeking) {
                // While seeking, a buffer signal is dropped unless the caller asks to convert the
                // seek into a buffer.
                if (!convertFromSeek) {
                    return
                }

                Monitoring.print("Converting current buffer to seek")
                // The seek stopwatch is copied into bufferTimer, so the buffer interval keeps the
                // seek's start time instead of starting now. Then seekTimer and seekParams are
                // emptied and the seek flag is cleared.
                val seek = this.timers.seekTimer.copy()
                this.timers.bufferTimer = seek
                this.timers.seekTimer.reset()
                this.bufferParams.putAll(this.seekParams)
                this.seekParams.clear()
                this.flags.isSeeking = false
            } else {
                this.timers.bufferTimer.start()
            }

            // Listeners below get the incoming params, while bufferParams holds the accumulated
            // set that fireBufferEnd reports.
            Checks.merge(this.bufferParams, params)
            this.flags.isBuffering = true
            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onBufferBegin(convertFromSeek, params)
            }
        }

    }

    open fun fireBufferEnd(params: MutableMap<String, String> = HashMap()) {
        Monitoring.log(LogLevel.SILENT, "[BaseAdapter:" + this.adapterId + "] fireBufferEnd flags.isJoined: " + flags.isJoined + " params: " + ParamsFormatter.format(params))
        if (this.flags.isJoined && this.flags.isBuffering) {
            this.flags.isBuffering = false
            this.timers.bufferTimer.stop()
            Checks.merge(this.bufferParams, params)
            // A snapshot copy, so the clear at the end of this method doesn't empty the map the
            // listeners received.
            val endParams = this.bufferParams.toMap()
            val iterator = this.eventListeners.iterator()

            while (iterator.hasNext()) {
                val listener = iterator.next()
                listener.onBufferEnd(endParams);
            }

            // When pauseTimer shows elapsed time, it is restarted once the buffer ends.
            // fireSeekEnd applies the same rule after a seek.
            val hasPauseTime = this.timers.pauseTimer.getDeltaTime(false) > 0L
            if (hasPauseTime!!) {
                this.timers.pauseTimer.restart()
            }
        }

        // Runs whether or not the guard passed, so bufferParams is empty after every call.
        this.bufferParams.clear()
    }
}
