/*
 * Extends the base adapter with player-level getters and seek-end handling. The getters here throw
 * NullPointerException unless a subclass overrides them. fireSeekEnd closes a seek that the
 * adapter flags mark as open and stops seekTimer. It then reports the accumulated seekParams only
 * to listeners that implement SeekAdapterListener and skips the others.
 */
package app.adapter

import monitoring.Monitoring
import monitoring.Monitoring.LogLevel
import util.Checks
import java.util.Objects

open class PlayerAdapter<PlayerT : Any?>(player: PlayerT?) : BaseAdapter<PlayerT>(player) {

    interface SeekAdapterListener : AdapterListener {
        fun onSeekBegin(convertFromSeek: Boolean, params: Map<String, String>)
        fun onSeekEnd(params: Map<String, String>)
    }


    /**
     * Every getter below throws NullPointerException on this class, so callers should only use the
     * ones a subclass overrides.
     */
    open fun getPlayerVersion(): String {
        throw NullPointerException()
    }

    open fun getSource(): String? {
        throw NullPointerException()
    }

    open fun getBitrateValue(): Int? {
        throw NullPointerException()
    }

    open fun getTotalBytes(): Double? {
        throw NullPointerException()
    }

    open fun getDroppedFrames(): Double {
        throw NullPointerException()
    }

    open fun getDuration(): Long? {
        throw NullPointerException()
    }

    open fun getIsLive(): Boolean? {
        throw NullPointerException()
    }

    open fun getCurrentRendition(): String? {
        throw NullPointerException()
    }

    open fun getFps(): Double? {
        throw NullPointerException()
    }

    open fun fireSeekEnd(params: MutableMap<String, String> = HashMap()) {
        val noSeekConfig = this.plugin?.let {
            if (it.usesSeekConfig()) {
                // When the plugin uses seek config and its options are null, requireNonNull throws
                // NullPointerException out of fireSeekEnd.
                Objects.requireNonNull(it.options)
            }
            false
        }
        Monitoring.log(LogLevel.SILENT, "[PlayerAdapter:" + this.adapterId + "] fireSeekEnd noSeekConfig:" + noSeekConfig + " flags.isJoined: " + flags.isJoined + " flags.isSeeking: " + flags.isSeeking)
        if (noSeekConfig==true) {
            this.seekParams.clear()
        } else {
            // Only a seek that began after a join is closed. Otherwise the collected params are
            // dropped by the clear below.
            if (this.flags.isJoined && this.flags.isSeeking) {
                this.flags.isSeeking = false
                this.timers.seekTimer.stop()
                Checks.merge(this.seekParams, params)
                // A copy, so clearing seekParams afterwards doesn't change what listeners
                // received.
                val seekParams = this.seekParams.toMap()
                val iterator = this.eventListeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()
                    if (listener is SeekAdapterListener) {
                        listener.onSeekEnd(seekParams)
                    }
                }

                if (this.timers.pauseTimer.getDeltaTime(false) > 0L) {
                    this.timers.pauseTimer.restart()
                }
            }

            // Clears even when the guard fails, so leftover seek parameters never reach the next
            // seek.
            this.seekParams.clear()
        }
    }




}
