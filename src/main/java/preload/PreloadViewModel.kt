/*
 * Runs the preload stage and reports, through screenEvent, which screen to open next. On creation
 * it deletes a nested cache folder, seeds regionData, mirrors the stored current user into
 * headerInfoData and starts StartHeaderInfoJob, whose success calls configureData to store region
 * and hks and launch the metadata, asset and launcher requests. The headerLoaded, configLoaded and
 * userLoaded flags gate proceedIfReady and onUserInfoLoaded, so nothing navigates until all three
 * are true. Failures raise showError, with errorMessage holding the text to show.
 */
package preload

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autologout.SessionUserManager
import app.config.ApaConfiguration
import app.config.AppConfig
import app.config.CVAdvertisingConfig
import app.config.LoginRegisterOption
import app.config.ProfileConfiguration
import app.config.SaveHksAction
import app.config.SaveRegionAction
import app.config.StickySession
import app.config2.SessionRepository
import app.network.EmailRegistrar
import app.network.response.DataResponseListError
import app.preload.remote.PreloadDataSource
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.remote.UserExperienceDataSource
import app.repository.UserExperienceRepository
import app.repository.UserExperienceRepositoryImp
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import com.newrelic.agent.android.instrumentation.Instrumented
import enums.NavActionHandler
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import lastchannel.LastChannelProvider
import prefs.PreferencesEditor
import preload.callback.PreloadRepositoryImp

@Instrumented
public class PreloadViewModel(val context: Context) : ViewModel() {

    /**
     * Checked as false by onUserInfoLoaded before it navigates, and as true by
     * checkRegistrationNavigation before it emits.
     */
    var navigated = false
    var headerLoaded = false
    var configLoaded = false
    var userLoaded = false
    var paymentsLoaded = false
    var loaded = false

    val sessionStore: EmailRegistrar = RequestRefreshTokenUseCaseImpl()
    val headerInfoSource: PreloadRepositoryImp = PreloadRepositoryImp(PreloadDataSource(context))
    val configSource: UserRepositoryImp = UserRepositoryImp(UserDataSource(context))
    val paymentPartsRepository: UserExperienceRepositoryImp = UserExperienceRepositoryImp(
        UserExperienceDataSource(context)
    )

    val authChecker = ProfileConfiguration(context)
    val stickySession = StickySession.getSession(context)
    val screenEvent = MutableLiveData<PreloadScreen>()
    val headerInfoData = MutableLiveData<User>()
    val regionData = MutableLiveData<ApaConfiguration>()
    /**
     * Starts as false rather than null because checkRegistrationNavigation only proceeds when the
     * value is exactly false.
     */
    val showError = MutableLiveData<Boolean>(false)
    val savedState = MutableLiveData<Bundle>()
    /**
     * Emitted by checkRegistrationNavigation only while email registration is active; otherwise
     * ONBOARDING is emitted.
     */
    var pendingScreen: PreloadScreen = PreloadScreen.ONBOARDING

    val session = SessionRepository.getInstance()
    /**
     * Starts as the generic message; configureData replaces it before raising showError, so
     * observers should read it once showError turns true.
     */
    var errorMessage = context.getString(R.string.message_generic_error)

    init {
        val application = ClaroApplication.instance!!
        val cacheDirs = application.cacheDir

        // Wipe the nested "cache" folder inside the app cache directory
        if (cacheDirs.isDirectory) {
            // listFiles can return null, which the safe call skips; only direct children named
            // "cache" are removed.
            cacheDirs.listFiles()?.forEach { file ->
                if (file.name == "cache") {
                    file.deleteRecursively()
                }
            }
        }

        regionData.setValue(ApaConfiguration(context))
    }

    /**
     * Assigned in the second init block; init blocks run in declaration order, so the first block
     * cannot use it, while clearUserData and configureData read appConfig.context afterwards.
     */
    lateinit var appConfig: AppConfig

    init {
        appConfig = AppConfig.getInstance(context)
        viewModelScope.launch {
            // The !! throws if dataStore is null or getCurrentUser returns null; otherwise
            // collection runs for the life of viewModelScope and republishes every stored-user
            // change.
            session.dataStore?.getCurrentUser()!!.collect(
                object : FlowCollector<User?> {
                    override suspend fun emit(value: User?) {
                        // A user without a session string value is published as null, so observers
                        // never see a partial user.
                        if (value?.sessionStringValue != null) {
                            headerInfoData.setValue(value)
                        } else {
                            headerInfoData.setValue(null)
                        }
                    }
                }
            )
        }
        // Loading starts here: the header info gives the region and session value that
        // configureData needs for the other requests.
        viewModelScope.launch { StartHeaderInfoJob(this@PreloadViewModel).execute() }
    }

    /**
     * Returns without effect until all three load flags are true; exactly one of the two logged-in
     * coroutines is launched, chosen by whether the advertising config is enabled.
     */
    fun proceedIfReady() {
        if (!headerLoaded || !configLoaded || !userLoaded) {
            return
        }
        if (CVAdvertisingConfig.getConfig(context).enable) {
            viewModelScope.launch { OttLoggedInCoroutine(this@PreloadViewModel)() }
        } else {
            viewModelScope.launch { requestIsLoggedInCoroutine() }
        }
    }

    fun clearUserData() {
        // The three clears run in order inside one coroutine: persisted user, then the in-memory
        // session user, then the last-channel data.
        viewModelScope.launch {
            val datastoreManager = session.dataStore
            datastoreManager?.clearUser()
            session.setUser(null as User?)
            LastChannelProvider.getInstance(appConfig.context).clearLastChannelData()
        }
    }

    public fun getUserPaymentParts(userData: User) {
        viewModelScope.launch {
            paymentPartsRepository.submitReport(
                userData,
                object : UserExperienceRepository.ResponseListener {
                    override fun onResult(data: Any?) {
                        // Only the first error's code is checked; an empty error list gives null,
                        // and any result other than these two token codes clears the user and
                        // shows the error.
                        if (data is DataResponseListError) {
                            val error = data.errors.firstOrNull()?.code
                            // Token errors trigger a token refresh instead of clearing the session
                            if (error == "USR_JWT_00001" || error == "USR_JWT_00002") {
                                viewModelScope.launch {
                                    refreshTokenCoroutine(userData)
                                }
                                // Returning here skips clearUserData and showError, so the session
                                // survives while the token refresh runs.
                                return
                            }
                        }
                        clearUserData()
                        showError.setValue(true)
                    }

                    override fun onError(data: User) {
                        // updateUser runs in a coroutine while setUser below runs at once, so the
                        // in-memory user is set before the update finishes.
                        viewModelScope.launch {
                            session.updateUser(data)
                        }
                        session.setUser(data)
                        if (NavActionHandler.instance == null) {
                            NavActionHandler.instance = NavActionHandler()
                        }
                        NavActionHandler.instance!!.handleAction(2, null)

                        navigateByUser(data)
                    }
                })
        }
    }

    public fun onUserInfoLoaded(data: User) {
        // The coroutine is launched before setUser, but the user is set synchronously on this
        // call.
        viewModelScope.launch { handleIsLoggedInCoroutine(data) }
        session.setUser(data)
        paymentsLoaded = true

        if (headerLoaded && configLoaded && userLoaded && !navigated) {
            // Navigation uses session.currentUser, not data; if it is null nothing happens, and
            // pushSession decides between the sticky-session coroutine and direct navigation.
            session.currentUser?.let {
                if (stickySession.pushSession) {
                    viewModelScope.launch {
                        StickySessionCoroutine(this@PreloadViewModel, it)()
                    }
                } else {
                    navigateByUser(it)
                }
            }
        }
    }

    fun configureData(region: String?, hksNumber: String?) {
        // A null or empty region stops here with the unsupported-region message; nothing is stored
        // and no request is launched.
        if (region.isNullOrEmpty()) {
            errorMessage = context.getString(R.string.unsupported_region)
            showError.setValue(true)
            return
        }
        // The key is the fixed prefix followed by the region, and it is passed to both the
        // metadata and asset requests.
        val MSISDN: String = "APP_KEY_PLACEHOLDER-" + region

        regionData.value?.setRegion(region)
        session.country = region

        session.setHks(hksNumber)
        // The two preference writes run in order in one coroutine, while the three requests below
        // are launched separately with no ordering among them.
        viewModelScope.launch {
            PreferencesEditor.edit(AppConfig.getDataStore3(appConfig.context), SaveRegionAction(region))
            PreferencesEditor.edit(AppConfig.getDataStore3(appConfig.context), SaveHksAction(hksNumber))

        }
        viewModelScope.launch {
            RequestMetadataCoroutine(
                this@PreloadViewModel,
                MSISDN
            )()
        }
        viewModelScope.launch {
            requestAssetCoroutine(MSISDN)
        }
        viewModelScope.launch {
            requestLauncherCoroutine()
        }

    }

    fun navigateByUser(data: User) {
        if (SessionUserManager.instance == null) {
            SessionUserManager.instance = SessionUserManager()
        }
        SessionUserManager.instance!!.performAction(1)
        // Region selects profiles or home. Any acceptedTerms value other than 1 routes through the
        // privacy notice (HOME or PROFILES) first.
        if (authChecker.isRegionEnabled(data.region)) {
            // For example, an enabled region with acceptedTerms 1 gives PROFILE, and a disabled
            // region with acceptedTerms 0 gives HOME.
            screenEvent.setValue(
                if (data.acceptedTerms == 1) PreloadScreen.PROFILE else PreloadScreen.PROFILES
            )
        } else {
            screenEvent.setValue(
                if (data.acceptedTerms == 1) PreloadScreen.NAVIGATION else PreloadScreen.HOME
            )
        }
    }

    fun checkRegistrationNavigation() {
        // A null showError value also blocks this, and nothing is emitted unless header and config
        // are loaded and navigated is true.
        if (showError.value == false && headerLoaded && navigated && configLoaded) {
            screenEvent.setValue(
                if (LoginRegisterOption.isOptionActive(context, "register", "email")) {
                    // pendingScreen defaults to ONBOARDING, so both branches emit the same screen
                    // unless it has been reassigned.
                    pendingScreen
                } else {
                    PreloadScreen.ONBOARDING
                }
            )
        }
    }
}
