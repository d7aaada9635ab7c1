/*
 * Checks on the main thread, at a fixed period, whether the signed-in account is suspended, and
 * keeps one full-screen dialog in step with the answer. The constructor sets that period from
 * per-country JSON. start() posts checkTask, which posts itself again after every run. When a
 * check reports a suspension, the dialog is added to the activity in front, replacing that
 * activity's other dialogs. When a later check finds the suspension lifted while the dialog is
 * added, the constructing activity is replaced by a profile or navigation screen.
 */
package app.suspended

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy.PrivacyNoticeActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import app.config.ProfileConfiguration
import app.config2.SessionRepository
import app.preload.remote.PreloadDataSource
import preload.callback.PreloadRepositoryImp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import preload.callback.SuspendedAccountCallback
import model.SuspendedAccount
import app.config.AppConfig
import app.config.SuspendedRefreshHoursTime
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

class SuspendedAccountManager(private val activity : FragmentActivity) {
    private val config = SessionRepository.instance

    /**
     * Time between checks. Zero turns checking off, both in start() and in checkTask.
     */
    private val checkInterval: Duration

    init {
        val isoCode = config.country
        val preloadReactiveConfigFlow = AppConfig.getDataStore3(activity).metadataFlow
        // SDK metadata is preferred. Only if it has no JSON does the constructor block the calling
        // thread until the data store's metadata flow emits its first value.
        var suspendedAccounts: String = config.getSdk().getMetadata().suspendedAccountsJson.orEmpty()
        if (suspendedAccounts.isEmpty()) suspendedAccounts = runBlocking { preloadReactiveConfigFlow.first() }.suspendedAccountsJson.orEmpty()
        val gson = Gson()
        val suspendedTypeToken = object : TypeToken<Map<String, SuspendedRefreshHoursTime>>(){}.type
        // The JSON is an object keyed by country code or "default". Empty input becomes "{}", so
        // the lookup below falls through to a default-constructed value.
        val jsonParse: Map<String, SuspendedRefreshHoursTime> = gson.fromJson(suspendedAccounts.ifEmpty { "{}" }, suspendedTypeToken)
        // Lookup order is the country entry, then "default", then SuspendedRefreshHoursTime().
        // Example: a country entry with hourRefresh 5 is read by the next line as 5 minutes, so
        // checks run every 300000 ms.
        val suspended: SuspendedRefreshHoursTime = jsonParse[isoCode] ?: jsonParse.getOrDefault("default", SuspendedRefreshHoursTime())
        val refreshInterval = suspended.hourRefresh.minutes
        this.checkInterval = refreshInterval
    }

    private val api = ProfileConfiguration(activity)
    /**
     * One dialog instance serves every check. Its isAdded flag is how checkTask tells whether the
     * suspended screen is showing.
     */
    private val dialog : SuspendedAccountDialogFragment = SuspendedAccountDialogFragment()
    val handler = Handler(Looper.getMainLooper())
    private val sessionFlow =  PreloadRepositoryImp(PreloadDataSource(activity))
    val checkTask = object : Runnable {
        override fun run() {
            // No se verifica mientras se muestra el aviso de privacidad
            if (ClaroApplication.instance!!.lifecycleCallbacks.currentActivity !is PrivacyNoticeActivity) {
                // The front activity comes from the application's lifecycle callbacks and can
                // differ from activity.
                val currentActivity = ClaroApplication.instance!!.lifecycleCallbacks.currentActivity as FragmentActivity?
                val currentState = currentActivity?.lifecycle?.currentState

                // The state list covers every state except DESTROYED. A check is therefore skipped
                // when there is no front activity, when it is destroyed, when no user is signed
                // in, or when the period is zero.
                if (currentState != null && listOf(Lifecycle.State.RESUMED, Lifecycle.State.CREATED, Lifecycle.State.STARTED, Lifecycle.State.INITIALIZED,).contains(currentState) && checkInterval.inWholeMilliseconds != 0L && config.currentUser != null) {
                    // Llamar al método que verificará si la cuenta está suspendida
                    activity.lifecycle.coroutineScope.launch {
                        // The request runs in the constructing activity's lifecycle scope, so it
                        // is cancelled once that activity is destroyed.
                        sessionFlow.getSuspendedAccount(object : SuspendedAccountCallback {
                            override fun onSuccess(suspendedAccount: SuspendedAccount) {
                                if (suspendedAccount.isSuspended() && !dialog.isAdded) {
                                    val fragmentManager = (ClaroApplication.instance!!.lifecycleCallbacks.currentActivity as FragmentActivity?)?.supportFragmentManager
                                    // When state is already saved, a commit would throw. The
                                    // dialog is left for a later check instead.
                                    if (fragmentManager != null && !fragmentManager.isStateSaved) {
                                        val tx = fragmentManager.beginTransaction()
                                        // Pending transactions are flushed first so that
                                        // getFragments() also lists dialogs still being added.
                                        // Each DialogFragment found is removed in the same
                                        // transaction that adds this one.
                                        fragmentManager.executePendingTransactions()
                                        val fragments: List<Fragment> = fragmentManager.getFragments()
                                        for (fragment in fragments) {
                                            if (fragment is DialogFragment) {
                                                tx.remove(fragment)
                                            }
                                        }
                                        tx.add(0, dialog, "SuspendedAccountDialogFragment")
                                        tx.commit()
                                    }
                                } else if (!suspendedAccount.isSuspended() && dialog.isAdded) {
                                    // The region is the user's region, or the country if the user
                                    // has none. It decides whether the lifted suspension leads to
                                    // the profile screen or the navigation screen.
                                    val region = config.currentUser?.region ?: config.country
                                    val intent : Intent = if(api.isRegionEnabled(region)) Intent(activity, ProfileActivity::class.java) else Intent(activity, NavigationActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    activity.startActivity(intent)
                                    activity.finish()
                                }
                            }

                            // Errors are ignored. The next check is still posted.
                            override fun onError(error: String) {
                            }
                        })
                    }
                }
            }

            // Configura el siguiente chequeo según el intervalo
            handler.postDelayed(this, checkInterval.inWholeMilliseconds)
        }
    }

    /**
     * Posts nothing when no user is signed in or the period is zero. Removing any pending
     * checkTask first stops repeated calls from starting a second chain of checks. The first check
     * runs as soon as the main looper reaches it.
     */
    fun start() {
        if (config.currentUser==null || checkInterval.inWholeMilliseconds == 0L) return
        handler.removeCallbacks(checkTask)
        handler.post(checkTask)
    }

}
