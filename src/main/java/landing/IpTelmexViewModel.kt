/*
 * Handles the result of registering an account that the network detected. checkUser calls
 * register, and register sends a success, or an accept-terms error that carries a user, back to
 * handleRegisterResponse. That method clears a nested cache folder and stores the user. When the
 * sticky session's pushSession is true, it first re-authenticates through the repository.
 * notifyResult then picks the callback to fire. Callers should assign the three callbacks before
 * starting, since they default to no-ops.
 */
package landing

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autologout.SessionUserManager
import app.config.ProfileConfiguration
import app.config.StickySession
import app.config2.SessionRepository
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userdata.UserDetectWS
import app.userremote.UserDataSource
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.launch
import java.io.File

class IpTelmexViewModel (var context: Context): ViewModel() {

    /**
     * Internal so that the register extension in this module can post through it.
     */
    internal val authRepository = UserRepositoryImp(UserDataSource(context))
    private val sessionManager = SessionRepository.getInstance()
    private val analyticsTracker = StickySession.getSession(context)
    private val gateChecker = ProfileConfiguration(context)

    /**
     * The Boolean passed to either result callback is true when user.acceptedTerms is 0. For
     * example, acceptedTerms 0 gives true and 1 gives false.
     */
    var onVerifiedResult : ((Boolean) -> Unit) = {}
    var onUnverifiedResult : ((Boolean) -> Unit) = {}
    var onFailure : (() -> Unit) = {}

    fun handleRegisterResponse(user: User) {

        // Clear the "cache" folder inside the application cache directory
        val application: Application = ClaroApplication.instance!!
        val cacheDir: File = application.cacheDir
        // Only a child folder named "cache" is removed, and other entries stay. walkBottomUp
        // visits files before their folders, so each folder is already empty when its delete runs.
        if (cacheDir.isDirectory) {
            cacheDir.listFiles()?.forEach { file ->
                if (file.name == "cache") file.walkBottomUp().forEach { it.delete() }
            }
        }

        // This update is launched and not awaited, so setUser below can run before it finishes.
        viewModelScope.launch {
            sessionManager.updateUser(user)
        }

        // Comparing with true sends a null pushSession to the else branch.
        if(analyticsTracker.pushSession == true){
            viewModelScope.launch {
                authRepository.authenticate(user.userId, user.userSession, object : SessionService.RestoreCallback{
                    override fun onError(error: Any?) {
                        onFailure.invoke()
                    }
                    override fun onSuccess() {
                        sessionManager.setUser(user)
                        notifyResult(user)
                    }
                })
            }
        } else {
            sessionManager.setUser(user)
            notifyResult(user)
        }
    }

    /**
     * Registers the account that the network detected, through the registration address the
     * detection gave ([UserDetectWS.url]), under the detected account name.
     */
    fun checkUser(detect: UserDetectWS) {
        // A null url is sent as an empty string, together with empty extra data and an empty
        // token.
        register(detect.url ?: "", mutableMapOf(), detect.account, "")
    }

    fun notifyResult(user: User) {
        // The shared manager is created on first use, then action 1 is performed on it.
        if (SessionUserManager.instance == null) {
            SessionUserManager.instance = SessionUserManager()
        }
        SessionUserManager.instance!!.performAction(1)
        // An enabled region fires onUnverifiedResult, and every other region fires
        // onVerifiedResult.
        if (gateChecker.isRegionEnabled(user.region)) {
            onUnverifiedResult.invoke(user.acceptedTerms == 0)
        } else {
            onVerifiedResult.invoke(user.acceptedTerms == 0)
        }
    }
}
