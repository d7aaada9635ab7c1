package monitoring

import android.app.Activity
import android.content.Context
import app.adapter.BaseAdapter
import app.monitoring.MonitoringListener
import network.HttpRequest
import network.RequestDispatcher
import options.Options

/**
 * The player monitoring client: holds its options and sends requests to the options' host through
 * a RequestDispatcher.
 */
class MonitoringPlugin(options: Options, context: Context) {

    var options: Options? = options

    val context: Context = context.applicationContext ?: context

    private val dispatcher = RequestDispatcher(options)

    val enabled: Boolean
        get() = options?.isEnabled ?: false

    /**
     * The player adapter this plugin reports; setting it makes this the adapter's plugin.
     */
    var adapter: BaseAdapter<*>? = null
        set(value) {
            field = value
            value?.plugin = this
        }

    /**
     * True while the adapter has a started view.
     */
    val isStarted: Boolean
        get() = adapter?.flags?.isStarted == true

    /**
     * The player activity this plugin reports for, held weakly; the players set it when they start.
     */
    var activity: java.lang.ref.WeakReference<Activity>? = null
        private set

    fun init(activity: Activity) {
        this.activity = java.lang.ref.WeakReference(activity)
    }

    /**
     * The listener a RemoteMonitor of this plugin reports to.
     */
    class PluginCallbacks(val plugin: MonitoringPlugin) : MonitoringListener

    /**
     * Queues a request to host (the options' host when null) and path. params become the query
     * (the body for a POST); with useRetries false a failed request is not retried.
     */
    fun sendRequest(
        host: String?,
        path: String,
        params: Map<String, String>?,
        method: String,
        body: String?,
        success: HttpRequest.SuccessCallback?,
        failure: HttpRequest.FailureCallback?,
        useRetries: Boolean
    ) {
        val baseHost = host ?: options?.host ?: ""
        val baseUrl = if (baseHost.contains("://")) baseHost else "https://$baseHost"
        val request = HttpRequest(baseUrl, path)
        request.method = method
        request.body = body
        params?.forEach { (name, value) -> request.addQueryParam(name, value) }
        if (!useRetries) {
            request.maxRetries = 0
        }
        dispatcher.enqueue(request, success, null, failure)
    }
}
