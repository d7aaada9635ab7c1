/*
 * Hosts the password registration screen as a Compose view. It reads RegisterPasswordScreenArgs
 * from the fragment arguments and builds the screen with one navigation callback per action, each
 * holding this fragment. It also supplies a view model made by RegisterPasswordViewModelFactory.
 */
package app.onboarding.password2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class RegisterPasswordFragment: Fragment(), TraceFieldInterface {

    // No trace is kept; onCreateView enters its trace without one.
    override fun _nr_setTrace(trace: Trace?) {
    }

    /**
     * This is created lazily on first access through the factory, which calls requireContext, so
     * it must not be touched before the fragment is attached.
     */
    private val viewModel by viewModels<RegisterPasswordViewModel> {
        RegisterPasswordViewModelFactory(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TraceMachine.enterMethod(null, "RegisterPasswordFragment#onCreateView", null)
        // Missing arguments fall back to the defaults: an empty email, a null group id and button
        // info, and false flags.
        val bundle = arguments?.getParcelable<RegisterPasswordScreenArgs>("args") ?: RegisterPasswordScreenArgs()
        val view = ComposeView(requireContext())
        view.setContent {
            RegisterPasswordScreen(
                args = bundle,
                navToHome = NavigateAfterUpdate(this),
                navToProfiles = NavigateToProfile(this),
                navBack = PopBackStackAction(this),
                navCancel = BackPressedAction(this),
                onShowDialog = NavigateToPaymentReference(this),
                viewModel = viewModel
            )
        }
        TraceMachine.exitMethod()
        return view
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
