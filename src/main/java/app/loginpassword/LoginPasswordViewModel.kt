/*
 * Drives a password login screen: next() sends the email and typed password through one of two
 * auth calls, and their results reach handleLoginResponse or finishLogin. finishLogin clears the
 * cached user and a cache folder, stores the user, then either restores a push session first or
 * routes at once through routeAfterLogin, which picks one of three screen-supplied callbacks.
 * LiveData fields carry loading, error and password state to the UI. Loading payment parts
 * refreshes the token on two JWT error codes and then reloads; other outcomes end in finishLogin.
 */
package app.loginpassword

import android.content.Context
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsConfig
import app.analytics.LoginProvider
import app.analytics2.FirebaseEventLogger
import app.analytics3.YouboraDispatcher
import app.autologout.SessionUserManager
import app.catalog.ButtonInfo
import app.config.ApaConfiguration
import app.config.CVAdvertisingConfig
import app.config.ProfileConfiguration
import app.config.StickySession
import app.config2.SessionRepository
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.logging.LogAnalyticsDispatcher
import app.network.EmailRegistrar
import app.network.response.DataResponseListError
import app.network.response.ErrorResponse
import app.network.response.Errors
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.remote.UserExperienceDataSource
import app.repository.UserExperienceRepository
import app.repository.UserExperienceRepositoryImp
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userremote.UserDataSource
import com.alrarix.cv_adrtv.ClaroApplication
import enums.NavActionHandler
import kotlinx.coroutines.launch
import app.userdata.User

class LoginPasswordViewModel(private val context: Context) : ViewModel() {

    private val authService = UserRepositoryImp(UserDataSource(context))
    private val sessionManager = SessionRepository.getInstance()
    internal val errorMapper: ApaConfiguration = sessionManager.getSdk()
    /**
     * Its isRegionEnabled result picks the branch routeAfterLogin takes.
     */
    internal val accessChecker = ProfileConfiguration(context)
    private val configProvider = StickySession.getSession(context)
    private val paymentRepository = UserExperienceRepositoryImp(UserExperienceDataSource(context))
    private val tokenRepository: EmailRegistrar = RequestRefreshTokenUseCaseImpl()

    /**
     * Supplies the email read by next() and the group, button, live and plan-selector values read
     * by routeAfterLogin.
     */
    var loginData: LoginPasswordScreenArgs = LoginPasswordScreenArgs()

    val isLoading = MutableLiveData<Boolean>(false)
    val hasError = MutableLiveData<Boolean>(false)
    val passwordInput = MutableLiveData<String>("")
    val errorMessage = MutableLiveData<String>("")

    /**
     * The three navigation callbacks default to doing nothing, so routing has no visible effect
     * until the screen assigns them.
     */
    var onTermsAnswered: (Boolean) -> Unit = {}
    var onPaymentAnswered: (Boolean) -> Unit = {}
    var onButtonAction: (String, ButtonInfo, Boolean, Boolean) -> Unit = { _, _, _, _ -> }

    /**
     * True only when the password text is non-empty; with the initial empty string it starts false
     * once observed.
     */
    val canProceed = MediatorLiveData<Boolean>().apply {
        addSource(passwordInput) { text ->
            value = text.isNotEmpty()
        }
    }

    fun loadUserPaymentParts(user: User) {
        viewModelScope.launch {
            val callback = UserPaymentPartsCallback(user)
            paymentRepository.submitReport(user, callback)
        }
    }

    /**
     * Clears loading first for every error type; a String is only logged and leaves hasError
     * false, and a type not matched below changes nothing else.
     */
    fun handleLoginResponse(error: Any?) {
        isLoading.value = false
        when (error) {
            is String -> Log.d("LoginPassword", "error: $error")
            is Errors -> {
                // The Errors object is written to JSON and read back as a User; with code
                // accept_terms and a parsed user the login still completes, otherwise the
                // translated code is shown.
                val gson = GsonProvider.gson
                val jsonObject = GsonProvider.gson.toJson(error)
                val userResponse = gson.fromJsonOrNull(jsonObject, User::class.java)
                if (userResponse != null && error.code == "accept_terms") {
                    finishLogin(userResponse)
                } else {
                    hasError.value = true
                    errorMessage.value = errorMapper.translate(error.code)
                }
            }
            is ErrorResponse -> {
                hasError.value = true
                errorMessage.value = errorMapper.translate(error.errors.code)
            }
            is DataResponseListError -> {
                // A null or empty error list makes code the string "null", which is still passed
                // to translate.
                val code = error.errors?.firstOrNull()?.code.toString()
                hasError.value = true
                errorMessage.value = errorMapper.translate(code)
            }
        }
    }

    fun routeAfterLogin(user: User) {
        // Creates the shared Analytics instance on first use, before the login is tracked.
        if (Analytics.instance == null) {
            val ctx = ClaroApplication.appContext!!
            Analytics.instance = Analytics(
                AnalyticsConfig().apply { enabled = true },
                arrayOf(
                    LogAnalyticsDispatcher(true, ctx),
                    YouboraDispatcher(false, ctx),
                    FirebaseEventLogger(true, ctx)
                )
            )
        }

        Analytics.instance!!.track(LoginProvider())
        if (SessionUserManager.instance == null) SessionUserManager.instance = SessionUserManager()
        SessionUserManager.instance!!.performAction(1)

        // If the region is enabled, onPaymentAnswered gets whether terms are unaccepted, e.g.
        // acceptedTerms 0 gives true. Otherwise a set buttonInfo sends its values with "" and
        // false as defaults, else onTermsAnswered gets the same terms flag.
        if (accessChecker.isRegionEnabled(user.region)) {
            onPaymentAnswered(user.acceptedTerms == 0)
        } else {
            val buttonInfo = loginData.buttonInfo
            if (buttonInfo != null) {
                onButtonAction(
                    loginData.groupId ?: "",
                    buttonInfo,
                    loginData.contentIsLive ?: false,
                    loginData.isPlanSelectorFlow ?: false
                )
            } else {
                onTermsAnswered(user.acceptedTerms == 0)
            }
        }
    }

    fun finishLogin(userResponse: User) {
        isLoading.value = false
        // Clears the cached user before the new user is stored below.
        sessionManager.cachedUser = null

        // Remove the app's "cache" folder inside the cache directory
        val ctx = ClaroApplication.instance!!
        // Only entries named cache directly under the cache directory are deleted, with their
        // contents; a null listing deletes nothing.
        val cacheDir = ctx.cacheDir
        if (cacheDir.isDirectory) {
            cacheDir.listFiles()?.forEach { file ->
                if (file.name == "cache") {
                    file.deleteRecursively()
                }
            }
        }

        viewModelScope.launch { sessionManager.updateUser(userResponse) }
        sessionManager.setUser(userResponse)

        if (NavActionHandler.instance == null) NavActionHandler.instance = NavActionHandler()
        NavActionHandler.instance!!.handleAction(2, null)

        // With push sessions on, loading is shown again until PushSessionCallback answers; routing
        // happens only on its success.
        if (configProvider.pushSession) {
            viewModelScope.launch {
                isLoading.value = true
                val pushCallback = PushSessionCallback(userResponse)
                authService.authenticate(userResponse.userId, userResponse.userSession, pushCallback)
            }
        } else {
            routeAfterLogin(userResponse)
        }
    }

    /**
     * Resets error state and shows loading before either request; a null password is sent as an
     * empty string.
     */
    fun next() {
        viewModelScope.launch {
            isLoading.value = true
            hasError.value = false
            errorMessage.value = ""

            val platformConfig = CVAdvertisingConfig.getConfig(context)
            // The advertising config chooses advertisingLogin with PasswordLoginCallback or
            // postLogin with LoginCallback, which reports back through finishLogin or
            // handleLoginResponse.
            if (platformConfig.enable) {
                authService.advertisingLogin(
                    loginData.email,
                    passwordInput.value ?: "",
                    PasswordLoginCallback(this@LoginPasswordViewModel)
                )
            } else {
                authService.postLogin(
                    loginData.email,
                    passwordInput.value ?: "",
                    LoginCallback(this@LoginPasswordViewModel)
                )
            }
        }
    }

    private fun refreshToken(user: User) {
        viewModelScope.launch {
            val tokenCallback = RefreshTokenCallback(user)
            tokenRepository.register(user.userToken, tokenCallback)
        }
    }

    private inner class UserPaymentPartsCallback(private val user: User) : UserExperienceRepository.ResponseListener {
        override fun onResult(error: Any?) {
            if (error is DataResponseListError) {
                val errorCode = error.errors?.firstOrNull()?.code
                // Token errors: refresh the token, then load the payment parts again
                if (errorCode == "USR_JWT_00001" || errorCode == "USR_JWT_00002") {
                    refreshToken(user)
                    return
                }
            }
            finishLogin(user)
        }

        override fun onError(result: User) {
            finishLogin(result)
        }
    }

    private inner class PushSessionCallback(private val user: User) : SessionService.RestoreCallback {
        override fun onSuccess() {
            isLoading.value = false
            routeAfterLogin(user)
        }

        /**
         * A failed push session clears loading but sets no error and does not route.
         */
        override fun onError(error: Any?) {
            isLoading.value = false
        }
    }

    private inner class RefreshTokenCallback(private val user: User) : SessionService.ReleaseCallback {
        override fun onError(error: Any?) {
            // If the refresh fails, the login finishes with the user's old token.
            finishLogin(user)
        }

        override fun onSuccess(token: String) {
            // Stores the new token on the shared user object, then reloads payment parts, which
            // can refresh again on the same codes.
            user.userToken = token
            loadUserPaymentParts(user)
        }
    }
}
