package app.autologout

import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SessionUserManager {

    private var viewModel: SessionValidVM? = SessionValidVM()
    /**
     * Both values are copied once when the manager is built. Later changes to the view model's
     * fields are not seen here.
     */
    private var isValidating: Boolean = viewModel!!.logoutInProgress
    private var timeoutMillis: Long = viewModel!!.timeoutMillis

    // 1 starts the periodic session validation (after a login), 0 stops it and releases this
    // manager (at logout).
    fun performAction(actionSession: Int) {
        when (actionSession) {
            0 -> {
                viewModel = null
                isValidating = false
                timeoutMillis = 0
                instance = null
            }

            1 -> {
                // This runs only when a timeout is configured and no loop is already running, so
                // repeated 1 calls do not start a second loop.
                if (timeoutMillis > 0 && !isValidating) {
                    isValidating = true
                    GlobalScope.launch(Dispatchers.Default) {
                        while (isValidating) {
                            delay(timeoutMillis)

                            // After stop, viewModel is null, so a check that fires once the last
                            // delay ends calls nothing.
                            launch(Dispatchers.Default) {
                                val sdk = SessionRepository.getInstance().sdk
                                // When advertising config is enabled, the session is checked
                                // through the OTT endpoint.
                                if (CVAdvertisingConfig.getConfig(sdk.context).enable) {
                                    viewModel?.requestOTTIsLoggedIn()
                                } else {
                                    viewModel?.requestIsLoggedIn()
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    companion object {

        var instance: SessionUserManager? = null

    }
}
