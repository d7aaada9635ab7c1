/*
 * Turns both kinds of request failure into a requestSend call, which flags a pending send or
 * releases the monitor's buffer.
 */
package app.monitoring

import network.HttpRequest
import java.net.HttpURLConnection

class MonitorConnectionListener(
    private val monitor: RemoteMonitor
) : HttpRequest.FailureCallback {

    override fun onFailure(connection: HttpURLConnection) {
        monitor.requestSend()
    }

    override fun onRetriesExhausted() {
        monitor.requestSend()
    }
}
