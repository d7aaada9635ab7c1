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
    private val profileRepository: ProfileRepository,
    private val profileProvider: ProfileProvider,
    private val userRepository: SessionService,
    private val userExperienceRepository: UserExperienceRepository
) : ViewModel() {

    private val mailingRepository: EmailRegistrar = RequestRefreshTokenUseCaseImpl()
    private val sessionRepository: SessionRepository = SessionRepository.getInstance()
    private var userAccount: User = SessionRepository.getInstance().user
    private val apaConfiguration: ApaConfiguration = sessionRepository.sdk
    private val stickySession: StickySession = StickySession.getSession(apaConfiguration.context)
    private val profilesList: MutableList<Member> = ArrayList()

    var currentArgs: Bundle? = bundleOf()
    var pendingLogin: String? = ""
    var onLoginSuccess: () -> Unit = {}
    var onLoginError: () -> Unit = {}
    val isLoading = MutableLiveData<Boolean>()
    val profiles = MutableLiveData<List<Member>?>()
    val manageMode = MutableLiveData<Boolean>(true)
    val title = MutableLiveData<String>()
    val subtitle = MutableLiveData<String?>()
    val showError = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    /**
     * Returns the error code for use as a translation key; any other error type yields an empty
     * string.
     */
    private fun extractErrorMessage(error: Any?): String {
        if (error is ErrorResponse) {
            val errorResponse: ErrorResponse = error
            return errorResponse.errors.code
        } else {
            return ""
        }
    }

    /**
     * The loading flag is raised before either coroutine starts; each path is expected to lower it
     * when it finishes or fails.
     */
    init {
        isLoading.value = true


        viewModelScope.launch {
            profileLocalCoroutine(this@ProfileViewModel)
        }

        // manageMode starts as true, so this toggle leaves the screen in list mode with the list
        // title and subtitle.
        toggleManageMode()

        viewModelScope.launch {
            profileReadContinuation(this@ProfileViewModel)
        }
    }

    private fun createAddProfileItem(): Member {
        // This item has no member id, and its label and icon come from the configuration.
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
        // The `!!` assumes the application instance exists whenever a login succeeds.
        val cacheDir = ClaroApplication.instance!!.cacheDir
        if (cacheDir.isDirectory) {
            // listFiles returns null if the directory cannot be read, and nothing is deleted in
            // that case.
            cacheDir.listFiles()?.forEach { file ->
                if (file.name == "cache") {
                    file.deleteRecursively()
                }
            }
        }
    }

    private fun fetchPaymentParts(user: User) {
        viewModelScope.launch {
            this@ProfileViewModel
                .userExperienceRepository
                .submitReport(user, object : UserExperienceRepository.PaymentPartsCallback {
                    override fun onFailure(error: Any) {
                        if (error is DataResponseListError) {
                            // Only the first error in the list is checked for a rejected token;
                            // any other code falls through to the generic error.
                            val errorCode = error.errors.firstOrNull()?.code
                            // Rejected JWT: refresh the token and request again
                            if (errorCode == "USR_JWT_00001" || errorCode == "USR_JWT_00002") {
                                // refreshLogin calls fetchPaymentParts again after a new token
                                // arrives, so this return skips the error screen for that attempt.
                                refreshLogin(user)
                                return
                            }
                        }

                        // code_error names the step that failed, and the extra argument carries
                        // what that step needs to be retried.
                        currentArgs = bundleOf(
                            Pair("code_error", "error_user_payment_parts"),
                            Pair("arg_user", user)
                        )
                        isLoading.value = false
                        errorMessage.value =
                            apaConfiguration.context.getString(R.string.message_generic_error)
                        showError.value = true
                    }

                    override fun onSuccess(updatedUser: User) {
                        cleanCache()
                        // updateUser runs in its own coroutine and may finish later, while setUser
                        // below makes the new user current before onLoginSuccess runs.
                        viewModelScope.launch {
                            sessionRepository.updateUser(updatedUser)
                        }
                        sessionRepository.setUser(updatedUser)
                        isLoading.value = false
                        onLoginSuccess()
                    }
                })
        }
    }

    private fun refreshLogin(user: User) {
        viewModelScope.launch {
            mailingRepository.requestToken(user.refreshToken, object : SessionService.TokenCallback {
                override fun onFailure(error: Any?) {
                    val context = apaConfiguration.context
                    val intent = Intent(context, LogoutActivity::class.java)
                    // CLEAR_TASK only takes effect together with NEW_TASK; the existing back stack
                    // is removed, so the user cannot return to this screen after logout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                }

                override fun onSuccess(token: String) {
                    // The new token is written into the same User object, so the repeated request
                    // sends it.
                    user.userToken = token
                    fetchPaymentParts(user)
                }
            })
        }
    }

    /**
     * Shares the error flow used by the other failures: loading stops, the step is tagged in
     * currentArgs, and the error is shown.
     */
    private fun handleProfilesError(message: String) {
        isLoading.value = false
        currentArgs = bundleOf(Pair("code_error", "error_profiles"))
        errorMessage.value = message
        showError.value = true
    }

    fun requestLogin(userHash: String?) {

        // A null enable value counts as disabled and takes the restoreState path.
        if (CVAdvertisingConfig.getConfig(apaConfiguration.context).enable == true) {
            viewModelScope.launch {
                advertisingLoginCoroutine(this@ProfileViewModel, userHash)
            }
        } else {
            viewModelScope.launch {
                this@ProfileViewModel
                    .userRepository
                    .restoreState(userHash, object : SessionService.LoadCallback {
                        override fun onFailure(error: Any?) {
                            isLoading.value = false
                            currentArgs = bundleOf(
                                Pair("code_error", "error_login"),
                                Pair("arg_userhash", userHash)
                            )
                            errorMessage.value =
                                apaConfiguration.translate(extractErrorMessage(error))
                            showError.value = true
                        }

                        override fun onSuccess(user: User) {
                            cleanCache()
                            viewModelScope.launch {
                                sessionRepository.updateUser(user)
                            }
                            sessionRepository.setUser(user)
                            // With pushSession set, login only succeeds after authenticate also
                            // succeeds; otherwise restoreState alone is enough.
                            if (stickySession.pushSession) {
                                viewModelScope.launch {
                                    userRepository.authenticate(
                                        user.userId,
                                        user.userSession,
                                        object : SessionService.RestoreCallback {
                                            override fun onSuccess() {
                                                isLoading.value = false
                                                this@ProfileViewModel.onLoginSuccess.invoke()
                                            }

                                            override fun onFailure(error: Any?) {
                                                isLoading.value = false
                                                currentArgs = bundleOf(
                                                    Pair("code_error", "error_push"),
                                                    Pair("arg_user", user)
                                                )
                                                errorMessage.value =
                                                    apaConfiguration.translate(
                                                        extractErrorMessage(
                                                            error
                                                        )
                                                    )
                                                showError.value = true
                                            }
                                        })
                                }
                            } else {
                                isLoading.value = false
                                this@ProfileViewModel.onLoginSuccess.invoke()
                            }
                        }
                    })
            }
        }
    }

    fun toggleManageMode() {
        // The `!!` relies on manageMode never holding null; it starts as true and is only ever
        // assigned a non-null Boolean here.
        val isManage = !manageMode.value!!
        val titleText =
            if (isManage) apaConfiguration.translate("manageProfiles_access_option_button_ok") else apaConfiguration.translate(
                "listProfiles_access_option_button_manageProfiles"
            )
        val subtitleText =
            if (isManage) apaConfiguration.translate("manageProfiles_access_title_label") else apaConfiguration.translate(
                "listProfiles_access_title_label"
            )
        // The mode is written before the texts, so observers of manageMode may briefly see the
        // previous title and subtitle.
        manageMode.value = isManage
        title.value = titleText
        subtitle.value = subtitleText
    }
}
