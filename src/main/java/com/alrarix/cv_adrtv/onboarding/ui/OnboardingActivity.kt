/*
 * Hosts the onboarding screens in one content frame and picks the login, register, complete-email,
 * IpTelmexFragment or default landing fragment from the "init_view" intent extra. onCreate reads
 * the other extras into fields. The chosen fragment receives these fields, and onBackPressed
 * checks them later, so the extras decide both what is shown and how back behaves. A ProfileBase
 * ViewModel scoped to this activity is resolved lazily through the two getter functions. Its
 * loading state is observed for the activity's lifetime, and it reloads APA data on resumes after
 * a pause. Start and stop are reported to the application state monitor, and onCreate is wrapped
 * in trace enter and exit calls.
 */
package com.alrarix.cv_adrtv.onboarding.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.binding.ContentFrameBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.viewbinding.ViewBindings
import dortano.DortaNoViewModel
import app.base.ProfileBase
import app.catalog.ButtonInfo
import app.closedialog.CloseAppDialogFragment
import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import app.config2.SessionRepository
import app.email.CompleteEmailFragment
import enums.FlowToUpdateNav
import landing.IpTelmexFragment
import app.login.email.LoginEmailFragment
import navigation.startNavigation
import app.onboarding.ui.OnboardingActivityObserver
import app.session2.PipManager
import app.onboarding.email.RegisterEmailFragment
import landing2.LandingFragment

@Instrumented
class OnboardingActivity : FragmentActivity(), TraceFieldInterface {

    private lateinit var binding: ContentFrameBinding

    /**
     * Filled once in onCreate from intent extras. The nullable Booleans only ever hold a
     * getBooleanExtra result, which is false when the extra is absent.
     */
    private var groupId: String? = null
    private var buttonInfo: ButtonInfo? = null
    private var contentIsLive: Boolean? = false
    private var initActivity: Boolean? = false
    private var lockOnBack: Boolean? = false
    private var navToContent: Boolean? = false
    /**
     * Set on the first onPause and never cleared, so every resume after the first pause runs the
     * APA data check.
     */
    private var paused = false
    private var isPlanSelector: Boolean? = false

    private val pipManager: PipManager

    /**
     * Uses the object held in PipManager.instance, creating it first if the slot is empty, so this
     * activity shares that one instance.
     */
    init {
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        pipManager = PipManager.instance!!
    }

    /**
     * Resolved on first access, which is the loading observer in onCreate. It comes from this
     * activity's ViewModelStore through the default factory, so it survives configuration changes
     * until the activity finishes.
     */
    private val viewModel: ProfileBase by ViewModelLazy(ProfileBase::class, ViewModelStoreGetter(this), DefaultViewModelFactoryGetter(this))

    override fun onBackPressed() {
        // A locked back press on the root screen is ignored before any flow action or exit dialog
        // is considered. For example, a back stack size of 0 with lockOnBack true returns here
        // even when a navigation action extra is present.
        if (supportFragmentManager.backStackEntryCount == 0 && lockOnBack == true) {
            return
        }

        // API 33 added the typed getParcelableExtra. Older versions use the deprecated form with a
        // safe cast, which gives null for a missing or differently typed extra.
        val flowAction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("extra_action_to_update", FlowToUpdateNav::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("extra_action_to_update") as? FlowToUpdateNav
        }

        // Only navType 3 turns the back press into startNavigation; any other action falls through
        // to the checks below.
        if (flowAction != null && flowAction.navType == 3) {
            startNavigation(this, flowAction)
        } else if (supportFragmentManager.backStackEntryCount == 0 && initActivity == true) {
            // On the root screen of an initial activity, back shows the close-app dialog. Its
            // instance is shared through CloseAppDialogFragment.instance and created on first use.
            if (CloseAppDialogFragment.instance == null) {
                CloseAppDialogFragment.instance = CloseAppDialogFragment()
            }
            val dialog: DialogFragment = CloseAppDialogFragment.instance!!
            dialog.show(supportFragmentManager, CloseAppDialogFragment.TAG)
        } else {
            // In all other cases the dispatcher handles the press, so registered callbacks or the
            // default back behaviour pop fragments or finish.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceMachine.startTracing("OnboardingActivity")
        TraceMachine.enterMethod(null, "OnboardingActivity#onCreate", null)
        super.onCreate(savedInstanceState)

        pipManager.destroyInstance()

        // The layout is inflated without a parent and bound by hand. Its root must be a
        // RelativeLayout and must contain content_frame; otherwise the cast or the
        // NullPointerException naming the missing ID stops onCreate.
        val view = layoutInflater.inflate(R.layout.onboarding_activity, null, false)
        val contentFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.content_frame)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.content_frame))
        binding = ContentFrameBinding(view as RelativeLayout, contentFrame)
        setContentView(binding.root)

        // Only the ip_telmex branch uses this bundle, as the arguments of IpTelmexFragment.
        val args = intent.getBundleExtra("args_extra")
        groupId = intent?.getStringExtra("extra_group_id")
        buttonInfo = intent?.getParcelableExtra("extra_button_info")
        contentIsLive = intent?.getBooleanExtra("extra_content_is_live", false)
        initActivity = intent?.getBooleanExtra("extra_init_activity", false)
        lockOnBack = intent?.getBooleanExtra("extra_lock_on_back", false)
        navToContent = intent?.getBooleanExtra("extra_nav_to_content", false)
        isPlanSelector = intent?.getBooleanExtra("extra_is_plan_selector", false)

        // The observer is bound to this activity's lifecycle, so it receives loading updates only
        // while the activity is started and is removed on destroy.
        viewModel.loading.observe(this, Observer(OnboardingActivityObserver(this)))

        // Each branch skips the transaction when content_frame already holds the wanted fragment
        // type, as it does after a recreation restores it. Each branch also calls exitMethod
        // before returning, so every enterMethod is matched.
        when (intent.getStringExtra("init_view")) {
            "login" -> {
                if (supportFragmentManager.findFragmentById(R.id.content_frame) !is LoginEmailFragment) {
                    val fragment = LoginEmailFragment(groupId, buttonInfo, contentIsLive, isPlanSelector)

                    supportFragmentManager.beginTransaction()
                        .replace(binding.contentFrame.id, fragment, null)
                        .commit()
                }
                TraceMachine.exitMethod()
                return
            }

            "register" -> {
                if (supportFragmentManager.findFragmentById(R.id.content_frame) !is RegisterEmailFragment) {
                    val fragment = RegisterEmailFragment(groupId, buttonInfo, contentIsLive, isPlanSelector)

                    supportFragmentManager.beginTransaction()
                        .replace(binding.contentFrame.id, fragment, null)
                        .commit()
                }
                TraceMachine.exitMethod()
                return
            }

            "complete" -> {
                if (supportFragmentManager.findFragmentById(R.id.content_frame) !is CompleteEmailFragment) {
                    val fragment = CompleteEmailFragment()

                    supportFragmentManager.beginTransaction()
                        .replace(binding.contentFrame.id, fragment, null)
                        .commit()
                }
                TraceMachine.exitMethod()
                return
            }

            "ip_telmex" -> {
                // Without args no fragment is added, and content_frame stays empty unless a
                // fragment was restored into it.
                if ((args == null)) {
                    TraceMachine.exitMethod()
                    return
                }
                if (supportFragmentManager.findFragmentById(R.id.content_frame) !is IpTelmexFragment) {
                    val fragment = IpTelmexFragment()
                    fragment.arguments = args

                    supportFragmentManager.beginTransaction()
                        .replace(binding.contentFrame.id, fragment, null)
                        .commit()
                }
                TraceMachine.exitMethod()
                return
            }

            else -> {
                // Any other value, including a missing init_view, shows the landing fragment,
                // which is the only fragment given navToContent.
                if (supportFragmentManager.findFragmentById(R.id.content_frame) !is LandingFragment) {
                    val fragment = LandingFragment(groupId, buttonInfo, contentIsLive, navToContent)

                    supportFragmentManager.beginTransaction()
                        .replace(binding.contentFrame.id, fragment, null)
                        .commit()
                }
            }
        }
        TraceMachine.exitMethod()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()

        // The first resume after onCreate skips this block. Later resumes reload APA data only
        // while SessionRepository holds none, and a failing load is printed and ignored so the
        // resume still completes.
        if (paused) {
            // Load APA data again if it isn't loaded yet
            val dortaNo: DortaNoViewModel = viewModel
            if (SessionRepository.getInstance().apaData == null) {
                try {
                    dortaNo.loadApaData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are reported to the application state monitor, matching the period when
        // this activity is visible.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

    companion object{
        const val DEFAULT_INDEX = 0

    }
}
