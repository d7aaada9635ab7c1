/*
 * Holds the state behind remote log shipping: a log buffer registered as a Monitoring sink, the
 * send thresholds, a timer that drives LogSendListener, and request callbacks. Construction
 * registers the buffer and builds the timer. start turns on verbose logging and runs the timer,
 * while requestSend and release decide when the buffer is unhooked.
 */
package app.monitoring

import app.monitoring.buffer.RemoteLogBuffer
import monitoring.Monitoring
import app.monitoring.core.MonitoringTimer
import monitoring.MonitoringPlugin
import network.HttpRequest
import java.util.concurrent.CopyOnWriteArrayList

open class RemoteMonitor(
    val listener: MonitoringListener,
    val plugin: MonitoringPlugin
) {
    lateinit var remoteLogger: RemoteLogBuffer
    val sendIntervalMs : Long = 5000
    val maxIntervalMs = sendIntervalMs * 12  // send if interval exceeded
    val maxLogLength = 400                   // send when exceeded
    val batchSize = 2000                     // bounded drain size
    var lastSendTime : Long = 0

    var started: Boolean = false

    lateinit var remoteMonitoringTimer : MonitoringTimer
    lateinit var lifecycleListener: HttpRequest.SuccessCallback
    lateinit var connectionListener : HttpRequest.FailureCallback

    var sendPending: Boolean = false

    init {
        registerLogger()
        remoteMonitoringTimer = MonitoringTimer(LogSendListener(this), sendIntervalMs)

        lifecycleListener = SendSuccessListener(this)
        connectionListener = MonitorConnectionListener(this)
    }

    /**
     * Can run more than once: the buffer is created only once, and the contains check keeps it
     * from being added to the sink list twice. A missing list is created first.
     */
    fun registerLogger() {
        if (!::remoteLogger.isInitialized) {
            remoteLogger = RemoteLogBuffer()
        }
        if (Monitoring.logSinks == null || !Monitoring.logSinks!!.contains(remoteLogger)) {
            if (Monitoring.logSinks == null) {
                Monitoring.logSinks = CopyOnWriteArrayList()
            }
            Monitoring.logSinks?.add(remoteLogger)
        }
    }

    fun start() {
        // Nothing happens unless started is already true.
        if (!started) return
        registerLogger()
        Monitoring.setLogLevel(Monitoring.LogLevel.VERBOSE)

        if (!remoteMonitoringTimer.isRunning && started) {
            remoteMonitoringTimer.start()
        } else if (remoteMonitoringTimer.isRunning && started && sendPending) {
            sendPending = false
        }
    }

    fun requestSend() {
        // While the timer runs, the release waits for the next send in LogSendListener. Otherwise
        // it happens now, unless the monitor is started or a send is pending.
        if (remoteMonitoringTimer.isRunning) {
            sendPending = true
        } else if (!started && !sendPending) {
            release()
        }
    }

    fun release() {
        if (Monitoring.logSinks != null && Monitoring.logSinks!!.contains(remoteLogger)) {
            Monitoring.logSinks?.remove(remoteLogger)
        }

        remoteLogger.drain(-1)
    }
}
