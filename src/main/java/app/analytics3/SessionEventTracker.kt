package app.analytics3

import monitoring.MonitoringPlugin
import org.json.JSONObject

/**
 * The monitoring session's tracker of the app's own events (YouboraDispatcher's custom and track
 * events): each handler reports an event to the plugin's host.
 */
class SessionEventTracker(plugin: MonitoringPlugin) {
    val handlers: List<SessionEventHandler> = listOf(SessionEventHandler(plugin))

    /** An event with values and no dimensions or infos. */
    fun track(name: String, values: Map<String, String>) {
        handlers.forEach { it.report(name, values, HashMap(), HashMap()) }
    }
}

/** Posts one event, as {name, values, dimensions, infos}, to the session's event path. */
class SessionEventHandler(private val plugin: MonitoringPlugin) {
    fun report(
        name: String?,
        values: Map<String, String>,
        dimensions: Map<String, Double>,
        infos: Map<String, String>
    ) {
        val body = JSONObject()
            .put("name", name)
            .put("values", JSONObject(values))
            .put("dimensions", JSONObject(dimensions))
            .put("infos", JSONObject(infos))
        plugin.sendRequest(null, "/infinity/session/event", null, "POST", body.toString(), null, null, true)
    }
}

/** The plugin's event tracker; it keeps no state of its own, so each read may build a new one. */
val MonitoringPlugin.tracker: SessionEventTracker
    get() = SessionEventTracker(this)
