/*
 * Checks whether the session user's experience has changed and keeps the navigation fresh on a
 * repeating timer. requestUserExperience asks the experience repository for the user's session,
 * and the timer loop asks the navigation repository for nodes after every interval. Both listeners
 * end in finishFlow, and isStopped, timerJob and resultCallback are shared state read there. For a
 * started flow, finishFlow answers resultCallback and restarts the timer. For other actions it
 * reloads navigation on the current screen, or reports to a player, or relaunches
 * NavigationActivity, but only when something changed.
 */
package enums

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.CVAdvertisingConfig
import app.content.ChildNode
import app.preload.PreloadDataSource
import app.preload.NavigationRepositoryImp
import app.remote.UserExperienceDataSource
import app.config2.SessionRepository
import app.repository.UserExperienceRepository
import app.repository.UserExperienceRepositoryImp
import app.user.model.Experience
import app.userdata.User
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.data.NavigationDataSource

class UserExperienceVM: ViewModel() {

    val appConfig = SessionRepository.getInstance()

    val expRepository: UserExperienceRepository

    val navRepository: NavigationRepositoryImp

    val refreshIntervalMs: Long
    val timerEnabled: Boolean

    init {
        val context = appConfig.sdk.context
        expRepository = UserExperienceRepositoryImp(UserExperienceDataSource(context))
        navRepository = NavigationRepositoryImp(NavigationDataSource(context))
        val hours = CVAdvertisingConfig.getConfig(context).experienceTimeRefresh
        // The setting is in hours, so 2 hours gives 2 * 60 * 60 * 1000 = 7,200,000 ms.
        refreshIntervalMs = (hours * 60 * 60 * 1000).toLong()
        timerEnabled = CVAdvertisingConfig.getConfig(context).enable
    }

    var timerJob: Job? = null
    var isStopped = false
    var resultCallback: ResultCallback? = null

    fun initTimerToRefresh() {
        cancelTimer()
        // An interval of zero or less leaves the timer off, and timerJob stays null after
        // cancelTimer.
        if (refreshIntervalMs <= 0) return
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            while (!isStopped) {
                // Each pass waits a full interval before refreshing, so no refresh happens as soon
                // as the timer starts.
                delay(refreshIntervalMs)

                // The locale is captured before the request, so NavExperienceListener can compare
                // it with the locale in effect when the answer comes back.
                appConfig.locale.let{ currentSelection ->
                    viewModelScope.launch {
                        val groupId =
                            if (appConfig.currentUser?.isKidsProfile == true) "kids" else "newnav"
                        navRepository.getNavData(
                            groupId,
                            "clarovideo",
                            NavExperienceListener(currentSelection, this@UserExperienceVM)
                        )
                    }
                }
                if (isStopped) break
            }
        }
    }

    fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }



    /**
     * Requests the experience of the session user with its token and finishes the flow
     * with the result.
     */
    fun requestUserExperience(action: Int, bundle: Bundle?) {
        val user = appConfig.currentUser
        // Without a user or token nothing is requested and finishFlow never runs, so the timer
        // that handleAction cancelled stays off.
        if (user != null) {
            val token = user.userToken
            if (token != null) {
                viewModelScope.launch {
                    expRepository.requestSession(
                        token,
                        UserExperienceListener(user, this@UserExperienceVM, action, bundle)
                    )
                }
            }
        }
    }

    class UserExperienceListener(
        private val user: User,
        private val viewModel: UserExperienceVM,
        private val action: Int,
        private val bundle: Bundle?) : UserExperienceRepository.MessageListener {

        override fun onError(experience: Experience) {
            val experienceType = experience.type
            // A change means a non-empty experience type that differs from the user's type; user
            // type "A" with experience type "B" gives true, and a null or empty type gives false.
            val checkIfUserExpChanged = !experienceType.isNullOrEmpty() && user.type != experienceType
            viewModel.viewModelScope.launch {
                if (checkIfUserExpChanged) {
                    val type = experience.type!!
                    val logged = experience.logged!!
                    val sessionRepository = viewModel.appConfig
                    // Without a current user the cached one gets the new experience and is not saved
                    val currentUser = sessionRepository.currentUser
                    if (currentUser != null) {
                        currentUser.type = type
                        currentUser.logged = logged
                        // Only the current user is saved through updateUser; the cached-user
                        // branch changes fields in memory.
                        sessionRepository.currentUser?.let { sessionRepository.updateUser(it) }
                    } else {
                        val cachedUser = sessionRepository.cachedUser
                        cachedUser?.type = type
                        cachedUser?.logged = logged
                    }
                }
            }

            // finishFlow is called straight after the launch is queued, not inside it, so the user
            // update may still be pending when it runs.
            finishFlow(viewModel, action, bundle, checkIfUserExpChanged)
        }

        override fun onResult(error: Any?) {
            // This callback is treated as "no change", so a started flow still answers its
            // callback and restarts the timer.
            finishFlow(viewModel, action, bundle, false)
        }

    }

    class NavExperienceListener(private val selection: String?,
                                private val viewModel: UserExperienceVM) : PreloadDataSource.BundleListCallback {
        override fun onError(message: String) {
            // A failed refresh ends as a close flow with no change, so finishFlow does nothing.
            finishFlow(viewModel, NavActionHandler.CLOSE_NAVIGATION_FLOW, null, false)
        }

        override fun onSuccess(navList: List<ChildNode>) {
            // New nodes are stored only when the locale differs from the one captured when the
            // request started.
            val isLocaleChange = selection != viewModel.appConfig.locale
            if (isLocaleChange) viewModel.appConfig.navNodes = navList
            finishFlow(viewModel, NavActionHandler.CLOSE_NAVIGATION_FLOW, null, isLocaleChange)
        }

    }
    companion object {

        // Delivers the result of the flow and reloads the navigation of the current screen when the experience changed
        fun finishFlow(viewModel: UserExperienceVM, action: Int, bundle: Bundle?, isUserExperienceChanged: Boolean) {
            if (action == NavActionHandler.START_NAVIGATION_FLOW) {
                // The callback is invoked only when a bundle came with the flow, but it is cleared
                // and the timer restarted either way.
                bundle?.let {
                    viewModel.resultCallback?.onResult(isUserExperienceChanged, bundle)
                }
                viewModel.resultCallback = null
                viewModel.initTimerToRefresh()
            } else if (isUserExperienceChanged) {
                val application = ClaroApplication.instance!!
                val currentActivity = application.lifecycleCallbacks.currentActivity
                when (currentActivity) {
                    is NavigationActivity -> {
                        viewModel.appConfig.navNodes?.let {
                            val activity = currentActivity
                            // Clears the shared items and selection first so the new nodes
                            // replace them instead of being appended.
                            NavigationBar.sharedAdapter.run {
                                items.clear()
                                selectedItem = null
                            }
                            activity.setNavigationItems(it)
                        }
                    }
                    is VODPlayerActivity,
                    is TVPlayerActivity -> {
                        // Player screens are told about the change through the callback, with a
                        // null bundle, and their navigation is not touched.
                        viewModel.resultCallback?.onResult(true, null)
                    }
                    else -> {
                        // Any other screen is replaced by NavigationActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP, and the current activity is finished.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            if (currentActivity != null) Intent(currentActivity, NavigationActivity::class.java)
                                .apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }.run {
                                    currentActivity?.startActivity(this)
                                    currentActivity?.finish()
                                }
                        }
                    }
                }
            }
        }
    }
}
