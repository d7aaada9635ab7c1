/*
 * Reads an auto-logout timeout from per-region session metadata when constructed, and offers two
 * session checks plus a logout action. Each check launches in viewModelScope and calls a
 * repository with a callback. Depending on the answer, it opens the privacy notice, closes a
 * PrivacyNoticeActivity already on screen, or calls requestLogout. requestLogout calls initSession
 * and, only on success, starts LogoutActivity in a new task. SessionUserManager reads
 * logoutInProgress and timeoutMillis once, when it creates this model, to drive its periodic
 * checks.
 */
package app.autologout

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config2.SessionRepository
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.network.response.DataResponse
import app.network.response.DataResponseListError
import app.network.response.ErrorResponse
import app.remote.UserExperienceDataSource
import app.repository.UserExperienceRepository
import app.repository.UserExperienceRepositoryImp
import app.session.SessionService
import app.session.UserRepositoryImp
import ui.privacy.PrivacyNoticeGate
import app.userdata.User
import app.userremote.UserDataSource
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy.PrivacyNoticeActivity
import org.json.JSONObject
import kotlinx.coroutines.launch

class SessionValidVM : ViewModel() {
    private val appContext: Context
    private val sessionService: SessionService
    /**
     * SessionUserManager copies this value into its own loop flag only at construction, so later
     * changes here do not reach that loop.
     */
    internal var logoutInProgress: Boolean = false
    /**
     * Stays 0 unless the metadata enables auto-logout with a positive time; at 0,
     * SessionUserManager never starts its loop.
     */
    internal var timeoutMillis: Long = 0
    private val ottRepository: UserExperienceRepositoryImp

    init {
        val sessionRepository = SessionRepository.getInstance()
        val managerUser = sessionRepository.currentUser
        appContext = sessionRepository.sdk.context
        val userDataSource = UserDataSource(appContext)
        sessionService = UserRepositoryImp(userDataSource)
        val userExperienceDataSource = UserExperienceDataSource(appContext)
        ottRepository = UserExperienceRepositoryImp(userExperienceDataSource)

        // Timeout in minutes, configured per region in the metadata with a "default" fallback.
        var minutes = 0
        // A missing user or region becomes an empty key, which is looked up like any other key
        // before the "default" fallback.
        val region = managerUser?.region ?: ""
        val sdk = sessionRepository.sdk
        try {
            // optJSONObject returns null for a missing key, which is what triggers the "default"
            // lookup below.
            var autologout = JSONObject(sdk.getMetadata().sessionValidationTimer).optJSONObject(region)
            if (autologout == null) {
                autologout = JSONObject(sdk.getMetadata().sessionValidationTimer).optJSONObject("default")
            }

            // A missing "enable" key, invalid JSON or a null object from both lookups throws here,
            // and the catch leaves minutes at 0.
            val enable = autologout.getBoolean("enable")
            if (enable) {
                minutes = autologout.getInt("time")
            }
        } catch (e: Exception) {

        }
        if (minutes > 0) {
            // For example, a time of 15 gives 15 * 60 * 1000 = 900000 milliseconds.
            timeoutMillis = (minutes * 60 * 1000).toLong()
        }
    }

    fun requestIsLoggedIn() {
        viewModelScope.launch {
            sessionService.releaseSession(object : SessionService.StateCallback {
                override fun onError(error: String) {
                    // An unparseable or empty error body leads to the logout branch below.
                    val errorResponse =
                        GsonProvider.gson.fromJson(
                            error, ErrorResponse::class.java
                        )
                    if (errorResponse != null) {
                        // The error's response part is serialized again and parsed as a User so
                        // its acceptedTerms can be checked; any parse failure counts as no user.
                        val result = try {
                            GsonProvider.gson.fromJsonOrNull(
                                GsonProvider.gson.toJson(errorResponse.response),
                                User::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        // Either an acceptedTerms of 0 or the "accept_terms" code shows the
                        // privacy notice instead of logging out; every other error logs out.
                        if (result?.acceptedTerms == 0 || errorResponse.errors.code == "accept_terms") {
                            PrivacyNoticeGate.launchPrivacyNoticeIfNeeded()
                        } else {
                            requestLogout()
                        }
                    } else {
                        Log.d("sessionValidUser", "onError: call logout")
                        requestLogout()
                    }
                }

                override fun onSuccess(result: User) {
                    // When terms are accepted, a privacy notice still showing from an earlier
                    // check is closed.
                    if (result.acceptedTerms == 0) {
                        PrivacyNoticeGate.launchPrivacyNoticeIfNeeded()
                    } else {
                        val app = ClaroApplication.instance!!
                        val current = app.lifecycleCallbacks.currentActivity
                        if (current is PrivacyNoticeActivity) {
                            current.finish()
                        }
                    }
                    Log.d("sessionValidUser", "onSuccess: $result")
                }
            })
        }
    }

    fun requestOTTIsLoggedIn() {
        viewModelScope.launch {
            ottRepository.requestOTTIsLoggedIn(object :
                UserExperienceRepository.ItemListener {
                override fun onResult(error: Any?) {
                    try {
                        // Only a DataResponse with a list error is inspected, and only its first
                        // code decides; a null or different error and any exception all log out.
                        if (error is DataResponse && error.errors is DataResponseListError) {
                            val errors =
                                (error.errors as DataResponseListError).errors
                            val uniqueError = errors.firstOrNull()?.code
                            if (uniqueError == "USR_REG_00004") {
                                PrivacyNoticeGate.launchPrivacyNoticeIfNeeded()
                            } else {
                                requestLogout()
                            }
                        } else {
                            requestLogout()
                        }
                    } catch (e: Exception) {
                        requestLogout()
                    }
                }

                // This callback receives a User and handles it the same way as a successful login
                // check.
                override fun onError(result: User) {
                    if (result.acceptedTerms == 0) {
                        PrivacyNoticeGate.launchPrivacyNoticeIfNeeded()
                    } else {
                        val app = ClaroApplication.instance!!
                        val current = app.lifecycleCallbacks.currentActivity
                        if (current is PrivacyNoticeActivity) {
                            current.finish()
                        }
                    }
                }
            })
        }
    }

    fun requestLogout() {
        viewModelScope.launch {
            // LogoutActivity is started only when initSession succeeds; on error the result is
            // only logged.
            this@SessionValidVM.sessionService.initSession(object : SessionService.InitCallback {
                override fun onSuccess() {

                    val intent = Intent(appContext, LogoutActivity::class.java)
                    // Started from the application context, so it needs a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intent)
                    // Cleared only after LogoutActivity has been started.
                    logoutInProgress = false
                }

                override fun onError(message: Any?) {
                    Log.d("SessionValidVM", "onError: onSuccess: showLanding")
                }
            })
        }
    }

}
