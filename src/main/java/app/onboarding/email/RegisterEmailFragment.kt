/*
 * Hosts the register-email screen as a Compose view inside a fragment. onCreateView connects
 * RegisterEmailScreen to the view model and to action objects that each hold this fragment. Those
 * actions navigate by calling replaceFragment or the activity's back handling. The view model is
 * created lazily through its factory and is scoped to this fragment.
 */
package app.onboarding.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.catalog.ButtonInfo
import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class RegisterEmailFragment(email: String? = null, emailConfig: ButtonInfo? = null, flagA: Boolean? = false, flagB: Boolean? = false) :
    Fragment(), TraceFieldInterface {
    // Kept in the arguments, so a fragment the system recreates has the same values.
    init {
        arguments = bundleOf("email" to email, "email_config" to emailConfig, "flag_a" to flagA, "flag_b" to flagB)
    }

    val email: String? get() = arguments?.getString("email")
    val emailConfig: ButtonInfo? get() = arguments?.getParcelable("email_config")
    /**
     * The flags are read with a plain get and a nullable cast, so a missing key or a null value
     * gives null, not false.
     */
    val flagA: Boolean? get() = arguments?.get("flag_a") as Boolean?
    val flagB: Boolean? get() = arguments?.get("flag_b") as Boolean?

    fun replaceFragment(fragment: Fragment) {
        // Replaces whatever is in the content frame and adds the transaction to the back stack
        // under the new fragment's tag. The callers here pass freshly created fragments, so that
        // tag is still null and the entry has no name.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content_frame, fragment, null)
        transaction.addToBackStack(fragment.tag)
        transaction.commit()
    }
    /**
     * The factory builds it on first access. Because it uses requireContext, it must not be read
     * before the fragment is attached.
     */
    private val viewModel: RegisterEmailViewModel by viewModels {
        RegisterEmailViewModelFactory(requireContext())
    }

    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        try {
            TraceMachine.enterMethod(null, "RegisterEmailFragment#onCreateView", null)
        } catch (e: NoSuchFieldError) {
            TraceMachine.enterMethod(null, "RegisterEmailFragment#onCreateView", null)
        }
        // Each action receives this fragment, so navigation goes through the hosting activity's
        // fragment manager.
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                RegisterEmailScreen(
                    navToRegisterPassword = OpenEmailDetailsAction(this@RegisterEmailFragment),
                    navToDisclaimer = OpenTypeDetailsAction(this@RegisterEmailFragment),
                    navToLogin = OpenSubscriptionAction(this@RegisterEmailFragment),
                    navBack = NavigateBackAction(this@RegisterEmailFragment),
                    navCancel = PopBackStackAction(this@RegisterEmailFragment),
                    viewModel = viewModel
                )
            }
        }
        // Closes the trace that was opened at the start of onCreateView, before the view is
        // returned.
        TraceMachine.exitMethod()
        return composeView
    }
}
