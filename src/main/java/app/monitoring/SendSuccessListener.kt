package app.monitoring

import network.HttpRequest
import java.net.HttpURLConnection

class SendSuccessListener(
    private val monitor: RemoteMonitor
) : HttpRequest.SuccessCallback {

    /**
     * A successful request marks the monitor started and starts its send timer.
     */
    override fun onSuccess(
        conn: HttpURLConnection?,
        response: String?,
        extras: Map<String, Any>?,
        responseHeaders: Map<String, List<String>>?
    ) {
        monitor.started = true
        monitor.start()
    }
}
