/*
 * Hosts the password step of login as a Compose screen and turns the screen's navigation callbacks
 * into activity launches and fragment transactions. Arguments arrive as a LoginPasswordScreenArgs
 * parcel under the "args" key, and the view model is created lazily through its factory the first
 * time the composition reads it. Home and profile destinations either detour through the privacy
 * notice activity, carrying the current activity's extras plus a next_flow destination, or open
 * directly. In each of those branches the hosting activity is finished, except when a pending flow
 * is resumed. Recovery is pushed as a fragment onto the activity's back stack, plan button actions
 * go to startNavigation as a FlowToUpdateNav with a fixed navType, and view creation is wrapped in
 * paired New Relic trace calls.
 */
package app.loginpassword

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import navigation.startNavigation
import app.recovery.RecoveryEmailScreenArgs
import app.recovery.RecoveryEmailFragment
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy.PrivacyNoticeActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import enums.FlowToUpdateNav
import ui.privacy.PrivacyNoticeGate

/**
 * Implements TraceFieldInterface so the instrumentation can hand it a trace, which the setter
 * below ignores.
 */
@Instrumented
class LoginPasswordFragment : Fragment(), TraceFieldInterface {

    /**
     * The factory needs a context, so this delegate must first be read after attachment, which
     * happens when the composition passes viewModel to the screen.
     */
    private val viewModel: LoginPasswordViewModel by viewModels {
        LoginPasswordViewModelFactory(requireContext())
    }

    /**
     * Left empty, so any trace handed in is discarded.
     */
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Paired with exitMethod in the finally block so the trace closes even if building the
        // view throws.
        TraceMachine.enterMethod(null, "LoginPasswordFragment#onCreateView", null)
        try {
        // Falls back to default args (empty email, null group and button, both flags false) when
        // no "args" entry exists, so the screen always receives a value.
        val args: LoginPasswordScreenArgs =
            this.arguments?.getParcelable("args") ?: LoginPasswordScreenArgs()

        return ComposeView(requireContext()).apply {
            setContent {
                LoginPasswordScreen(
                    args,
                    navToHome = { isPrivacyNoticeRequired ->
                        if (isPrivacyNoticeRequired) {
                            // The notice activity gets HOME as next_flow plus every extra of the
                            // current activity, so extra_action_to_update, if present, is
                            // forwarded as well.
                            val intent = Intent(requireActivity(), PrivacyNoticeActivity::class.java).apply {
                                putExtra(
                                    "next_flow",
                                    PrivacyNoticeGate.Destination.HOME,
                                )
                                requireActivity().intent.extras?.let(::putExtras)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                            requireActivity().startActivity(intent)
                            // Finishing after the launch removes the login activity, so back does
                            // not return to the password screen.
                            requireActivity().finish()
                        } else {
                            // API 33 added the class-typed getParcelableExtra; older levels use
                            // the untyped call and a safe cast, which yields null when the extra
                            // is absent or of another type.
                            val nextTo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                requireActivity().intent.getParcelableExtra(
                                    "extra_action_to_update",
                                    FlowToUpdateNav::class.java,
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                requireActivity().intent.getParcelableExtra<Parcelable>("extra_action_to_update") as? FlowToUpdateNav
                            }
                            // A pending flow from the launching intent takes priority over the
                            // default home screen, and this branch leaves the current activity
                            // running.
                            if (nextTo != null) {
                                startNavigation(requireContext(), nextTo)
                            } else {
                                // With CLEAR_TOP, an existing navigation activity in the task has
                                // the activities above it cleared instead of a second copy being
                                // stacked.
                                val intent = Intent(getActivity(), NavigationActivity::class.java).also {
                                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                }
                                startActivity(intent)
                                getActivity()?.finish()
                            }
                        }
                    },
                    navToProfiles = { isPrivacyNoticeRequired ->
                        if (isPrivacyNoticeRequired) {
                            // Same detour as the home case, but next_flow is PROFILES.
                            val intent = Intent(requireActivity(), PrivacyNoticeActivity::class.java).apply {
                                putExtra(
                                    "next_flow",
                                    PrivacyNoticeGate.Destination.PROFILES,
                                )
                                requireActivity().intent.extras?.let(::putExtras)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                            requireActivity().startActivity(intent)
                            requireActivity().finish()
                        } else {
                            // Without the notice, profiles open directly with the same forwarded
                            // extras but without CLEAR_TOP.
                            val intent = Intent(requireActivity(), ProfileActivity::class.java).apply {
                                requireActivity().intent.extras?.let(::putExtras)
                            }
                            startActivity(intent)
                            requireActivity().finish()
                        }
                    },
                    navToRecoveryPassword = { email ->
                        val fragment = RecoveryEmailFragment().apply {
                            // Uses the same "args" key that onCreateView reads here, passing along
                            // the email the screen reports.
                            arguments = Bundle().apply {
                                putParcelable("args", RecoveryEmailScreenArgs(email = email))
                            }
                        }

                        requireActivity().supportFragmentManager.beginTransaction().apply {
                            // add keeps this fragment under the recovery one instead of replacing
                            // it, and the back-stack entry lets back pop recovery off; the entry
                            // name is null because the fragment was added without a tag.
                            add(R.id.content_frame, fragment, null)
                            addToBackStack(fragment.tag)
                        }.commit()
                    },
                    navBack = {
                        val fragmentManager = requireActivity().supportFragmentManager
                        fragmentManager.popBackStack()
                    },
                    navCancel = {
                        val fragmentManager = requireActivity().supportFragmentManager
                        if (fragmentManager.backStackEntryCount >= 2) {
                            // Pops every entry at once: a count of 2 removes both entries in one
                            // call, while a count of 1 or 0 falls to the activity's own back
                            // handling.
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        } else {
                            requireActivity().onBackPressed()
                        }
                    },
                    onButtonAction = { idPlan, buttonInfo, contentIsLive, isPlanSelectorFlow ->
                        startNavigation(
                            requireContext(),
                            FlowToUpdateNav(
                                groupId = idPlan,
                                buttonInfo = buttonInfo,
                                contentIsLive = contentIsLive,
                                isPlanSelectorFlow = isPlanSelectorFlow,
                                navType = 4,
                            ),
                        )
                    },
                    viewModel = viewModel,
                )
            }
        }
        } finally {
            // Runs on every exit path, including the normal return of the ComposeView.
            TraceMachine.exitMethod()
        }
    }
}
