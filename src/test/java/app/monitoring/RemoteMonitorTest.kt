package app.monitoring

import monitoring.Monitoring
import monitoring.MonitoringConfig
import monitoring.MonitoringPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.BackendStub

/** The player monitoring client sends its buffered log lines to the host its options give. */
@RunWith(RobolectricTestRunner::class)
class RemoteMonitorTest {
    private val stub: BackendStub = BackendStub.start()

    @After
    fun tearDown() {
        stub.stop()
    }

    private fun plugin(): MonitoringPlugin {
        val options = MonitoringConfig()
        options.host = stub.baseUrl().trimEnd('/')
        return MonitoringPlugin(options, RuntimeEnvironment.getApplication())
    }

    private fun awaitPosts(count: Int): List<Map<String, Any>> {
        val end = System.currentTimeMillis() + 10_000
        while (stub.monitoringPosts().size < count && System.currentTimeMillis() < end) Thread.sleep(50)
        return stub.monitoringPosts()
    }

    @Test
    fun bufferedLogsArePostedAfterTheSendInterval() {
        val plugin = plugin()
        val monitor = RemoteMonitor(MonitoringPlugin.PluginCallbacks(plugin), plugin)
        Monitoring.setLogLevel(Monitoring.LogLevel.VERBOSE)
        Monitoring.print("player ready")

        // Under the interval and the length limit nothing is sent; the quiet time adds up.
        LogSendListener(monitor).onSend(0)
        assertEquals(monitor.sendIntervalMs, monitor.lastSendTime)

        monitor.lastSendTime = monitor.maxIntervalMs
        LogSendListener(monitor).onSend(0)
        monitor.release()

        val post = awaitPosts(1).single()
        assertEquals("/infinity/video/pluginLogs", post["path"])
        @Suppress("UNCHECKED_CAST")
        val body = post["body"] as Map<String, String>
        assertTrue(body["logs"]!!.contains("player ready"))
        assertEquals(0L, monitor.lastSendTime)

        // A POST carries its params in the body; only the session keys stay in the URL query.
        plugin.sendRequest(
            null, "/infinity/session/pluginLogs",
            mapOf("logs" to "{}", "code" to "c1", "extra" to "x"), "POST", null, null, null, true
        )
        val second = awaitPosts(2)[1]
        assertEquals(mapOf("code" to "c1"), second["query"])
        @Suppress("UNCHECKED_CAST")
        assertEquals("x", (second["body"] as Map<String, String>)["extra"])
    }
}
