/*
 * Drives the password step of sign-up: next() posts the email from args with the typed password,
 * and nested callback classes carry the result onward. On success NextStepCallback clears the
 * cached user and a "cache" folder, stores the user, and either authenticates a push session first
 * or goes straight to navigateAfterLogin. With a push session, PushSessionCallback reads and saves
 * profile data only for enabled regions, and both of its success paths end in finishLoading.
 * isLoading, validationActive and errorMessage are LiveData the screen observes, while navigation
 * goes through the assignable callback properties, which do nothing until the screen sets them.
 */
package app.onboarding.password2

import android.content.Context
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsConfig
import app.analytics.SignUpProvider
import app.analytics2.FirebaseEventLogger
import app.analytics3.YouboraDispatcher
import app.autologout.SessionUserManager
import app.catalog.ButtonInfo
import app.config.CVAdvertisingConfig
import app.config.ProfileConfiguration
import app.config.StickySession
import app.config2.SessionRepository
import app.logging.LogAnalyticsDispatcher
import app.network.response.ErrorResponse
import app.profile.ProfileProvider
import app.profile2.ProfileRepository
import app.profile2.ProfileRepositoryImp
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.remote.UserExperienceDataSource
import app.repository.UserExperienceRepositoryImp
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import com.alrarix.cv_adrtv.ClaroApplication
import enums.NavActionHandler
import kotlinx.coroutines.launch
import profile.Profile

class RegisterPasswordViewModel(private val context: Context) : ViewModel() {

    private val repository = UserRepositoryImp(UserDataSource(context))
    internal val userExperienceRepositoryImp =
        UserExperienceRepositoryImp(UserExperienceDataSource(context))
    internal val sessionService = SessionRepository.getInstance()
    private val sessionCatalog = sessionService.sdk
    private val featureChecker = StickySession.getSession(context)
    private val regionChecker = ProfileConfiguration(context)
    private val profileRepository: ProfileRepository = ProfileRepositoryImp(context)
    private val contractRepository = ProfileProvider.getInstance(context)
    private val refreshTokenLogic = RequestRefreshTokenUseCaseImpl()

    /**
     * Supplies the email for postRegister and the dialog values used by navigateAfterLogin, so it
     * should be filled before next() is called.
     */
    var args = RegisterPasswordScreenArgs()
    val isLoading = MutableLiveData(false)
    val enterPasswordInput = MutableLiveData("")
    val isPasswordVisible = MutableLiveData(false)

    // isNextEnabled se activa solo si la contraseña NO está vacía
    val isNextEnabled = MediatorLiveData<Boolean>()
    /**
     * Both are reset at the start of next() and set together only when the server returns an
     * ErrorResponse.
     */
    val validationActive = MutableLiveData(false)
    val errorMessage = MutableLiveData("")

    // Callbacks
    var onNavigateToHome : () -> Unit = {}
    var onNavigateToBack : () -> Unit = {}
    /**
     * Receives groupId, buttonInfo, contentIsLive and isPlanSelectorFlow, with null flags passed
     * as false.
     */
    var onShowDialog : (String?, ButtonInfo, Boolean, Boolean) -> Unit = { _, _, _, _ -> }

    /**
     * A MediatorLiveData only listens to its sources while it has active observers, so
     * isNextEnabled stays unset until the screen observes it, then follows each password value (""
     * gives false, "a" gives true).
     */
    init {
        // Observador para habilitar el botón
        isNextEnabled.addSource(enterPasswordInput) { password ->
            isNextEnabled.value = password.isNotEmpty()
        }
    }

    /**
     * Holds a strong reference to the view model for as long as the repository keeps the callback.
     */
    private class NextStepCallback(
        private val viewModel: RegisterPasswordViewModel
    ) : SessionService.LoadCallback {

        override fun onSuccess(user: User) {
            viewModel.isLoading.value = false
            viewModel.sessionService.cachedUser = null
            // Throws if the application instance is null.
            val cache = ClaroApplication.instance!!.cacheDir
            if (cache.isDirectory) {
                val children = cache.listFiles()
                if (children != null) {
                    for (child in children) {
                        // walkBottomUp visits each file before its parent directory, so
                        // directories are already emptied when deleted. Because delete() is
                        // evaluated before "&& result", every entry is attempted even after an
                        // earlier failure.
                        if (child.name == "cache") {
                            // Borra la carpeta "cache" de forma recursiva
                            child.walkBottomUp().fold(true) { result, file ->
                                (file.delete() || !file.exists()) && result
                            }
                        }
                    }
                }
            }
            // The user update runs in its own coroutine, so token refresh and navigation below do
            // not wait for it.
            viewModel.viewModelScope.launch {
                viewModel.sessionService.updateUser(user)
            }
            refreshSessionIfNeeded(viewModel, user)

            // Creates the shared handler lazily before use.
            if (NavActionHandler.instance == null) {
                NavActionHandler.instance = NavActionHandler()
            }
            val navActionHandler = NavActionHandler.instance!!
            navActionHandler.handleAction(2, null)
            // A null pushSession flag counts as false and skips push authentication.
            if (viewModel.featureChecker.pushSession == true) {
                viewModel.viewModelScope.launch {
                    viewModel.pushSession(user)
                }
            } else {
                viewModel.navigateAfterLogin(user)
            }
        }

        /**
         * In every branch loading ends, but only an ErrorResponse shows a message. A String is
         * only logged, and other types change nothing else.
         */
        override fun onError(response: Any?) {
            viewModel.isLoading.value = false
            if (response is String) {
                Log.d("RegisterPassword", "error: $response")
            } else if (response is ErrorResponse) {
                viewModel.validationActive.value = true
                // The server error code is turned into display text through the session catalog.
                viewModel.errorMessage.value =
                    viewModel.sessionCatalog.translate(response.errors.code)
            }
        }
    }

    private suspend fun pushSession(user: User) {
        // Loading was cleared in NextStepCallback, so it is raised again until PushSessionCallback
        // reports back.
        isLoading.value = true

        repository.authenticate(
            user.userId,
            user.userSession,
            PushSessionCallback(this, user)
        )
    }

    private class PushSessionCallback(
        private val viewModel: RegisterPasswordViewModel,
        private val user: User
    ) : SessionService.RestoreCallback {

        override fun onSuccess() {
            // Profile data is fetched only for enabled regions. Otherwise navigation happens at
            // once.
            if (viewModel.regionChecker.isRegionEnabled(user.region)) {
                viewModel.viewModelScope.launch {
                    viewModel.requestProfileRead(user)
                }
            } else {
                finishLoading(viewModel, user)
            }
        }

        override fun onError(error: Any?) {
            // On failure loading stops, with no message and no navigation.
            viewModel.isLoading.value = false
        }
    }

    /**
     * Clears any earlier error before the request. A null password is sent as an empty string.
     */
    fun next() {
        viewModelScope.launch {
            isLoading.value = true
            validationActive.value = false
            errorMessage.value = ""

            repository.postRegister(
                args.email,
                enterPasswordInput.value ?: "",
                NextStepCallback(this@RegisterPasswordViewModel)
            )
        }
    }

    private suspend fun requestProfileRead(user: User) {
        // LinkedHashMap keeps the parameters in insertion order.
        val params = LinkedHashMap<String, String>()
        // Throws if the user has no session string value.
        params["HKS"] = user.sessionStringValue!!
        params["region"] = user.region
        params["gamification_id"] = user.gamificationId
        params["user_token"] = user.userToken
        // "lasttouch" is sent only when the last-touch profile is non-null.
        user.lastTouch?.profile?.let { params["lasttouch"] = it }
        params["user_id"] = user.userId
        profileRepository.getProfileData(params, ProfileReadCallback(this, user))
    }

    private class ProfileReadCallback(
        private val viewModel: RegisterPasswordViewModel,
        private val user: User
    ) : ProfileRepository.ProfileDataCallback {

        /**
         * The profile is saved first, and finishLoading runs after saveProfileData returns, in the
         * same coroutine.
         */
        override fun onSuccess(data: Profile) {
            viewModel.viewModelScope.launch {
                val profileData = data.data
                if (profileData != null) {
                    viewModel.contractRepository.saveProfileData(profileData)
                }
                finishLoading(viewModel, user)
            }
        }

        /**
         * A failed profile read still completes sign-up and navigates.
         */
        override fun onError(error: String) {
            finishLoading(viewModel, user)
        }
    }

    private class RefreshTokenCallback(private val viewModel: RegisterPasswordViewModel) :
        SessionService.ReleaseCallback {

        /**
         * The received token is not used. The check runs again with the service's current user,
         * and a null user makes it do nothing.
         */
        override fun onSuccess(token: String) {
            viewModel.viewModelScope.launch {
                refreshSessionIfNeeded(viewModel, viewModel.sessionService.currentUser)
            }
        }

        override fun onError(error: Any?) {
            Log.e("LoginPassword", "Error_refresh_user_token:$error")
        }
    }

    /**
     * Registers the token and, on success, goes through RefreshTokenCallback back into
     * refreshSessionIfNeeded.
     */
    internal suspend fun refreshUserToken(token: String) {
        refreshTokenLogic.register(token, RefreshTokenCallback(this))
    }

    /**
     * Stores the user, then creates the shared Analytics lazily with three dispatchers before
     * tracking the sign-up event.
     */
    private fun navigateAfterLogin(user: User) {
        sessionService.setUser(user)
        if (Analytics.instance == null) {
            val appContext = ClaroApplication.appContext!!
            Analytics.instance = Analytics(
                AnalyticsConfig().apply { enabled = true },
                arrayOf(
                    LogAnalyticsDispatcher(true, appContext),
                    YouboraDispatcher(false, appContext),
                    FirebaseEventLogger(true, appContext)
                )
            )
        }
        val analytics = Analytics.instance!!
        analytics.track(SignUpProvider())

        // The shared session manager is created on first use here as well.
        if (SessionUserManager.instance == null) {
            SessionUserManager.instance = SessionUserManager()
        }
        val instance = SessionUserManager.instance!!
        instance.performAction(1)

        // A pending button from args shows the dialog instead of going home.
        val buttonInfo = args.buttonInfo
        if (buttonInfo != null) {
            onShowDialog(
                args.groupId,
                buttonInfo,
                args.contentIsLive ?: false,
                args.isPlanSelectorFlow ?: false
            )
        } else {
            onNavigateToHome()
        }
    }

    companion object {
        /**
         * The final step of every push-session success path: clears loading, then navigates.
         */
        private fun finishLoading(viewModel: RegisterPasswordViewModel, user: User) {
            viewModel.isLoading.value = false
            viewModel.navigateAfterLogin(user)
        }

        /**
         * The user-experience request is launched only when the advertising config is enabled and
         * both the user and its token are non-null.
         */
        private fun refreshSessionIfNeeded(viewModel: RegisterPasswordViewModel, user: User?) {
            val CV = CVAdvertisingConfig.getConfig(viewModel.context)
            if (CV.enable && user != null) {
                val token = user.userToken
                if (token != null) {
                    viewModel.viewModelScope.launch {
                        viewModel.requestUserExperienceCoroutine(token, user)
                    }
                }
            }
        }
    }
}
