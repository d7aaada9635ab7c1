/*
 * Drives the Retrofit API built by ApiClientFactory, pointed through api.base_url at the backend
 * stub or at a bare local HTTP server. It checks which ApiResult each outcome becomes: a body
 * becomes Success, a 401 becomes ApiError with its code and raw body, a 204 with no body becomes
 * UnknownError, and a refused connection becomes NetworkError.
 */
package net.ellazo

import app.config2.ApiClientFactory
import app.network.response.Response2
import app.preload.remote.PreloadApi
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.BackendStub
import java.net.InetSocketAddress

/** Every outcome of a service call reaches the caller as an ApiResult, as ResponseCallback maps it. */
@RunWith(RobolectricTestRunner::class)
class ResponseCallbackTest {
    private val stub: BackendStub = BackendStub.start()
    private val query = mapOf("format" to "json", "region" to "mexico")
    private val device = mapOf("device_id" to "test-device")

    /**
     * The property is set before createRetrofit runs, so each call builds a new client against the
     * URL passed in. tearDown clears the property.
     */
    private fun api(baseUrl: String): PreloadApi {
        System.setProperty("api.base_url", baseUrl)
        return ApiClientFactory.createRetrofit().create(PreloadApi::class.java)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    @Test
    fun successBodyAndErrorBodyAreMapped() = runBlocking {
        val api = api(stub.baseUrl())
        val header = api.fetchStartHeaderInfo(query, device)
        assertTrue(header is ApiResult.Success)
        assertNotNull(((header as ApiResult.Success).body as Response2).response)

        val metadata = api.fetchApaMetadata(query, device, "key-mexico")
        assertNotNull((metadata as ApiResult.Success).body.translations)

        // An anonymous device is answered 401; the raw error body is kept for the caller.
        val loggedIn = api.fetchIsLoggedIn(query, device, "Android 15", "test-device", "1")
        assertEquals(401, (loggedIn as ApiResult.ApiError).code)
        assertTrue(loggedIn.body.contains("usuario_no_logueado"))
    }

    @Test
    fun emptySuccessAndTransportFailure() = runBlocking {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers 204. A length of -1 sends no body at all, so the call succeeds with
        // nothing to parse.
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        // The port is kept so the later call can target it after the server has stopped.
        val port = server.address.port
        try {
            val empty = api("http://127.0.0.1:$port/").fetchStartHeaderInfo(query, device)
            assertTrue(empty is ApiResult.UnknownError)
        } finally {
            server.stop(0)
        }
        // Nothing listens on the port any more, so the call fails in transit.
        val failed = api("http://127.0.0.1:$port/").fetchStartHeaderInfo(query, device)
        assertTrue(failed is ApiResult.NetworkError)
    }
}
