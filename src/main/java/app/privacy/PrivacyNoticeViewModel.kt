/*
 * Backs a privacy notice popup by exposing translated labels and state flags as state flows, and
 * by recording the user's acceptance of the terms. The labels are read once from the configuration
 * when the view model is built. acceptTermsAndConditions needs termsAccepted to be true, or it
 * raises termsNotAcceptedEvent and stops. Otherwise it sets loading, calls the repository in
 * viewModelScope, and lets the callback clear loading and set either alreadyAccepted or error.
 */
package app.privacy

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.contentlabel.GsonProvider
import app.network.response.Errors
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PrivacyNoticeViewModel(
    context: Context,
    config: ApaConfiguration
) : ViewModel() {

    /**
     * Built for each view model from the passed context, while session comes from
     * SessionRepository.getInstance().
     */
    private val repository = UserRepositoryImp(UserDataSource(context))
    private val session = SessionRepository.getInstance()

    /**
     * Each label is translated only once here, so its value stays the same for the life of this
     * view model.
     */
    val title: MutableStateFlow<String> = MutableStateFlow(config.translate("noticePrivacy_popupTitle_label"))
    val description: MutableStateFlow<String> = MutableStateFlow(
        config.translate("noticePrivacy_popupDescription_label")
    )
    val validateLabel: MutableStateFlow<String> = MutableStateFlow(
        config.translate("noticePrivacy_popupValidate_label")
    )
    val termsConditionsOption: MutableStateFlow<String> = MutableStateFlow(
        config.translate("noticePrivacy_popupTermsConditions_option_button")
    )
    val privacyPolicyOption: MutableStateFlow<String> = MutableStateFlow(
        config.translate("noticePrivacy_popupPrivacyPolicy_option_button")
    )
    val continueOption: MutableStateFlow<String> = MutableStateFlow(
        config.translate("noticePrivacy_popupContinue_option_button")
    )

    /**
     * Must be true before acceptTermsAndConditions sends anything.
     */
    val termsAccepted: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    var error: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val termsValidationMessage: MutableStateFlow<String> = MutableStateFlow(
        config.translate("password_tooltip_checkTermsConditions_label_validation")
    )
    var termsNotAcceptedEvent: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Set by both a successful save and an "already_accepted" error, so it is the one signal that
     * acceptance is recorded.
     */
    val alreadyAccepted: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun acceptTermsAndConditions(){
        if(!termsAccepted.value){
            termsNotAcceptedEvent.value = true
            return
        }
        // A null currentUser or hks throws here, before loading is set.
        val userData = session.currentUser!!
        loading.value = true
        // Clears any failure from an earlier attempt before the new request starts.
        error.value = false
        viewModelScope.launch {
            repository.setTermsAndConditions(
                userData.userName,
                userData.userHash,
                userData.userId,
                session.hks!!,
                1,
                object : SessionService.SaveCallback{
                    override fun onSuccess(user: User) {
                        loading.value = false
                        alreadyAccepted.value = true
                    }
                    override fun onError(errorJson: String) {
                        val error_ = GsonProvider.gson.fromJson(errorJson, Errors::class.java)
                        loading.value = false
                        // If parsing yields null, loading clears and error is set.
                        if(error_ == null){
                            error.value = true
                        }
                        error_?.let{
                            // An "already_accepted" error code counts as success, so it sets
                            // alreadyAccepted and leaves error false.
                            if(it.code == "already_accepted"){
                                alreadyAccepted.value = true
                            }else{
                                error.value = true
                            }
                        }
                    }
                }
            )
        }
    }
}
