/*
 * Runs a profile screen by exposing loading, profile list, mode, title and error state as
 * LiveData, while callback-based repositories do the work inside viewModelScope. Construction
 * turns loading on, launches getProfileLocal and requestProfileRead, and switches the screen to
 * list mode. A login runs restoreState, or advertisingLogin when advertising is enabled, then
 * optionally pushSession, and ends by calling onSuccess. Failures in the login, push,
 * payment-parts and profile paths stop loading, store a code_error tag in args and raise
 * showErrorLiveData with a message. fetchPaymentParts recovers from a rejected JWT through
 * refreshLogin, and a failed refresh starts LogoutActivity.
 */
package profile.viewmodel

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import app.config.ApaConfiguration
import app.config.CVAdvertisingConfig
import app.config.StickySession
import app.config2.SessionRepository
import app.network.EmailRegistrar
import app.network.response.DataResponseListError
import app.network.response.ErrorResponse
import app.profile.ProfileProvider
import app.profile2.ProfileRepository
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.repository.UserExperienceRepository
import app.session.SessionService
import app.userdata.User
import kotlinx.coroutines.launch
import profile.Member

class ProfileViewModel(
    internal val profileRepository: ProfileRepository,
    internal val profileProvider: ProfileProvider,
    internal val userRepository: SessionService,
    private val userExperienceRepository: UserExperienceRepository
) : ViewModel() {

    private val mailingRepository: EmailRegistrar = RequestRefreshTokenUseCaseImpl()
    private val sessionRepository: SessionRepository = SessionRepository.getInstance()
    internal var currentUser: User? = SessionRepository.getInstance().currentUser
    internal val apaConfiguration: ApaConfiguration = sessionRepository.sdk
    /**
     * Read once at construction from the configuration's context; its pushSession flag decides
     * whether requestLogin ends with an extra pushSession call.
     */
    private val stickySession: StickySession = StickySession.getSession(apaConfiguration.context)
    internal val profileItems: MutableList<Member> = ArrayList()

    /**
     * Holds the code_error tag of the last failed step, plus the user or user hash that step used
     * where there is one; each failure replaces the whole bundle.
     */
    var args: Bundle? = bundleOf()
    var pendingUserHash: String? = ""
    /**
     * Invoked after a successful login, push or payment-parts update; the default does nothing, so
     * the caller must assign it before starting those calls.
     */
    var onSuccess: () -> Unit = {}
    var onFailure: () -> Unit = {}
    /**
     * The callbacks below set these with value, which MutableLiveData only allows on the main
     * thread, so the repositories must call back on the main thread.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val profilesLiveData = MutableLiveData<List<Member>>()
    val manageModeLiveData = MutableLiveData<Boolean>(true)
    val titleLiveData = MutableLiveData<String>()
    val subtitleLiveData = MutableLiveData<String>()
    val showErrorLiveData = MutableLiveData<Boolean>()
    val errorMessageLiveData = MutableLiveData<String>()

    /**
     * Only an ErrorResponse yields a code (its errors.code); any other type, including null, gives
     * an empty string, which callers still pass to translate.
     */
    private fun extractErrorMessage(error: Any?): String {
        if (error is ErrorResponse) {
            val errorResponse: ErrorResponse = error
            return errorResponse.errors.code
        } else {
            return ""
        }
    }

    init {
        // Loading is switched on before any request starts, and only the success or error
        // callbacks switch it off again.
        loadingLiveData.value = true


        viewModelScope.launch {
            getProfileLocal()
        }

        // manageModeLiveData starts as true, so this toggle leaves the screen in list mode with the list
        // title and subtitle.
        toggleManageMode()

        loadProfiles()
    }

    fun loadProfiles() {
        viewModelScope.launch {
            requestProfileRead()
        }
    }

    /**
     * Builds the extra add-profile entry, with text from translate and an image from getAsset; the
     * trailing true is the only flag set, and all the other fields stay null or false.
     */
    internal fun createAddProfileItem(): Member {
        return Member(
            null,
            apaConfiguration.translate("listProfiles_access_addProfile_label"),
            apaConfiguration.getAsset("listProfiles_access_option_button_addProfile"),
            null,
            false,
            false,
            false,
            null,
            null,
            null,
            true
        )
    }

    // Deletes the "cache" folder inside the application's cache directory
    private fun cleanCache() {
        // The !! throws if the application instance is not set. A null listFiles result skips
        // deletion, and the Boolean from deleteRecursively is ignored, so a partial delete goes
        // unnoticed.
        val cacheDir = ClaroApplication.instance!!.cacheDir
        if (cacheDir.isDirectory) {
            cacheDir.listFiles()?.forEach { file ->
                if (file.name == "cache") {
                    file.deleteRecursively()
                }
            }
        }
    }

    fun fetchPaymentParts(user: User) {
        viewModelScope.launch {
            this@ProfileViewModel
                .userExperienceRepository
                .submitReport(user, object : UserExperienceRepository.ResponseListener {
                    // The listener reports a failure through onResult and the updated user through
                    // onError.
                    override fun onResult(error: Any?) {
                        if (error is DataResponseListError) {
                            // Only the first error's code is checked; any other code, an empty
                            // list or another error type falls through to the generic error below.
                            val errorCode = error.errors.firstOrNull()?.code
                            // Rejected JWT: refresh the token and request again
                            if (errorCode == "USR_JWT_00001" || errorCode == "USR_JWT_00002") {
                                // refreshLogin calls fetchPaymentParts again with the same user
                                // object after storing the new token, so each rejected JWT leads
                                // to one more refresh and one more request.
                                refreshLogin(user)
                                return
                            }
                        }

                        args = bundleOf(
                            Pair("code_error", "error_user_payment_parts"),
                            Pair("arg_user", user)
                        )
                        loadingLiveData.value = false
                        errorMessageLiveData.value =
                            apaConfiguration.context.getString(R.string.message_generic_error)
                        showErrorLiveData.value = true
                    }

                    override fun onError(updatedUser: User) {
                        // Mirrors the login success path: clear the cache, store the user, stop
                        // loading, then notify the caller.
                        cleanCache()
                        // updateUser runs in its own coroutine and may finish later, while setUser
                        // below makes the new user current before onSuccess runs.
                        viewModelScope.launch {
                            sessionRepository.updateUser(updatedUser)
                        }
                        sessionRepository.setUser(updatedUser)
                        loadingLiveData.value = false
                        onSuccess()
                    }
                })
        }
    }

    private fun refreshLogin(user: User) {
        viewModelScope.launch {
            mailingRepository.register(user.userToken, object : SessionService.ReleaseCallback {
                override fun onError(error: Any?) {
                    val context = apaConfiguration.context
                    val intent = Intent(context, LogoutActivity::class.java)
                    // NEW_TASK allows the start from a context that may not be an Activity, and
                    // CLEAR_TASK removes the current task's activities so the logout screen
                    // replaces them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                }

                override fun onSuccess(token: String) {
                    // The token is written into the user before the retry because
                    // fetchPaymentParts sends this same object.
                    user.userToken = token
                    fetchPaymentParts(user)
                }
            })
        }
    }

    /**
     * Shares the error flow used by the other failures: loading stops, the step is tagged in
     * args, and the error is shown.
     */
    internal fun handleProfilesError(message: String) {
        loadingLiveData.value = false
        args = bundleOf(Pair("code_error", "error_profiles"))
        errorMessageLiveData.value = message
        showErrorLiveData.value = true
    }

    fun requestLogin(userHash: String?) {

        // The == true check treats a null enable like false. For example, enable = null takes the
        // restoreState branch, and only an explicit true uses advertisingLogin.
        if (CVAdvertisingConfig.getConfig(apaConfiguration.context).enable == true) {
            viewModelScope.launch {
                advertisingLogin(userHash.orEmpty())
            }
        } else {
            viewModelScope.launch {
                this@ProfileViewModel
                    .userRepository
                    .restoreState(userHash.orEmpty(), object : SessionService.LoadCallback {
                        override fun onError(error: Any?) {
                            loadingLiveData.value = false
                            // The raw userHash, null included, is stored in args, although the
                            // request itself used orEmpty().
                            args = bundleOf(
                                Pair("code_error", "error_login"),
                                Pair("arg_userhash", userHash)
                            )
                            errorMessageLiveData.value =
                                apaConfiguration.translate(extractErrorMessage(error))
                            showErrorLiveData.value = true
                        }

                        override fun onSuccess(user: User) {
                            cleanCache()
                            viewModelScope.launch {
                                sessionRepository.updateUser(user)
                            }
                            sessionRepository.setUser(user)
                            // With pushSession set, loading stays on and onSuccess waits for
                            // pushSession's result; otherwise the login finishes here.
                            if (stickySession.pushSession) {
                                pushSession(user)
                            } else {
                                loadingLiveData.value = false
                                this@ProfileViewModel.onSuccess.invoke()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Registers the session of [user] with the backend; login only succeeds once this succeeds.
     */
    fun pushSession(user: User) {
        viewModelScope.launch {
            // Sends the user's id and session; both callbacks stop loading, and only onSuccess
            // reaches the caller's onSuccess.
            userRepository.authenticate(
                user.userId,
                user.userSession,
                object : SessionService.RestoreCallback {
                    override fun onSuccess() {
                        loadingLiveData.value = false
                        this@ProfileViewModel.onSuccess.invoke()
                    }

                    override fun onError(error: Any?) {
                        loadingLiveData.value = false
                        args = bundleOf(
                            Pair("code_error", "error_push"),
                            Pair("arg_user", user)
                        )
                        errorMessageLiveData.value =
                            apaConfiguration.translate(
                                extractErrorMessage(
                                    error
                                )
                            )
                        showErrorLiveData.value = true
                    }
                })
        }
    }

    fun toggleManageMode() {
        // The `!!` relies on manageModeLiveData never holding null; it starts as true and is only ever
        // assigned a non-null Boolean here.
        val isManage = !manageModeLiveData.value!!
        // Worked case: from false, isManage becomes true, so the title reads
        // "manageProfiles_access_option_button_ok" and the subtitle
        // "manageProfiles_access_title_label"; the next toggle restores the two listProfiles keys.
        val titleText =
            if (isManage) apaConfiguration.translate("manageProfiles_access_option_button_ok") else apaConfiguration.translate(
                "listProfiles_access_option_button_manageProfiles"
            )
        val subtitleText =
            if (isManage) apaConfiguration.translate("manageProfiles_access_title_label") else apaConfiguration.translate(
                "listProfiles_access_title_label"
            )
        // The mode is written before the texts, so observers of manageModeLiveData may briefly see the
        // previous title and subtitle.
        manageModeLiveData.value = isManage
        titleLiveData.value = titleText
        subtitleLiveData.value = subtitleText
    }
}
