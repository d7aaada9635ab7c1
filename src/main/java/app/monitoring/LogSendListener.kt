/*
 * On each timer tick, decides whether to post buffered log text through the plugin, using limits
 * and counters held by the shared RemoteMonitor. A send drains at most batchSize entries into a
 * JSON body. If a send was requested meanwhile, the monitor is then released and its timer
 * stopped.
 */
package app.monitoring

import monitoring.Monitoring
import app.monitoring.core.MonitoringTimer
import monitoring.MonitoringPlugin
import org.json.JSONException
import org.json.JSONObject

class LogSendListener(
    private val monitor: RemoteMonitor
) : MonitoringTimer.TimerListener {

    override fun onSend(time: Long) {
        val logLength: Int
        synchronized(monitor.remoteLogger) {
            logLength = monitor.remoteLogger.length
        }

        // lastSendTime grows by sendIntervalMs on each idle tick. With 5000 it reaches 60000 after
        // twelve ticks, so the next tick sends.
        if (logLength > monitor.maxLogLength ||
            monitor.lastSendTime >= monitor.maxIntervalMs) {

            val logData = monitor.remoteLogger.drain(monitor.batchSize)
            val callbacks = monitor.listener as MonitoringPlugin.PluginCallbacks
            try {
                val jsonData =  JSONObject()
                jsonData.put("data", logData)

                val headers = HashMap<String, String>()
                headers["logs"] = jsonData.toString()
                callbacks.plugin.sendRequest(
                    null, "/infinity/video/pluginLogs",
                    headers, "POST", null, null, null, true)
            } catch (e: JSONException) {
                Monitoring.Logger.error("Error RemoteMonitoringListener.onSend creating logs data.")
            }

            if (monitor.sendPending) {
                monitor.release()
                monitor.remoteMonitoringTimer.stop()
                monitor.sendPending = false
            }

            monitor.lastSendTime = 0L
        } else {
            monitor.lastSendTime += monitor.sendIntervalMs
        }
    }
}
