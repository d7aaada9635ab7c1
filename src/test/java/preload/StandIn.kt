package preload

import org.junit.rules.ExternalResource
import stubs.BackendStub

/**
 * The backend stand-in of one test: started on a free port before the test, with the app pointed
 * at it (api.base_url), and stopped after it.
 */
class StandIn : ExternalResource() {
    lateinit var stub: BackendStub

    override fun before() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
    }

    override fun after() {
        stub.stop()
        System.clearProperty("api.base_url")
    }
}
