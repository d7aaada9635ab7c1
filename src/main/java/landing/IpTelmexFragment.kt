/*
 * Shows a Compose waiting screen and, ten seconds after the view is created, asks
 * IpTelmexViewModel to check the UserDetectWS passed under "user_arg". The callbacks assigned in
 * onViewCreated send the user on to the privacy notice, NavigationActivity or ProfileActivity. A
 * failure or a missing argument swaps LandingFragment into content_frame instead.
 */
package landing

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.userdata.UserDetectWS
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy.PrivacyNoticeActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.TraceMachine
import landing2.LandingFragment
import ui.privacy.PrivacyNoticeGate

@Instrumented
class IpTelmexFragment : Fragment() {
    val viewModel by viewModels<IpTelmexViewModel> { ViewModelFactory(requireContext()) }

    /**
     * This main-thread handler holds the delayed user check, so onDestroyView can drop it.
     */
    private val checkHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TraceMachine.enterMethod(null, "IPTelmexFragment#onCreateView", null)
        val view = ComposeView(requireContext())
        view.setContent(contentComposable)
        TraceMachine.exitMethod()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // For an unverified result, true sends the user to the privacy notice with HOME as the
        // next flow, and false goes straight to NavigationActivity. The hosting activity finishes
        // in both cases.
        viewModel.onUnverifiedResult = result@{ needsPrivacyNotice ->
            if (needsPrivacyNotice) {
                val context = requireActivity()
                val flow = PrivacyNoticeGate.Destination.HOME
                val intent = Intent(context, PrivacyNoticeActivity::class.java)
                intent.putExtra("next_flow", flow)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                context.finish()
                return@result
            }

            startActivity(Intent(activity, NavigationActivity::class.java))
            activity?.finish()
        }
        // A verified result follows the same shape, but the privacy notice continues to PROFILES
        // and the direct path opens ProfileActivity.
        viewModel.onVerifiedResult = result@{ needsPrivacyNotice ->
            if (needsPrivacyNotice) {
                val context = requireActivity()
                val flow = PrivacyNoticeGate.Destination.PROFILES
                val intent = Intent(context, PrivacyNoticeActivity::class.java)
                intent.putExtra("next_flow", flow)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                context.finish()
                return@result
            }

            startActivity(Intent(requireActivity(), ProfileActivity::class.java))
            requireActivity().finish()
        }
        viewModel.onFailure = {
            this.showContentFragment()
        }

        val argument = this.arguments?.getParcelable<UserDetectWS>("user_arg")
        if (argument == null) {
            this.showContentFragment()
        } else {
            // The check is posted on the main looper after the callbacks above are assigned.
            checkHandler.postDelayed({ viewModel.checkUser(argument) }, 10000L)
        }
    }

    override fun onDestroyView() {
        // Drops the pending check so that checkUser does not run after the view is gone.
        checkHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * If content_frame already holds a LandingFragment, nothing happens, so repeated failures do
     * not stack transactions. The activity's fragment manager does the replacing, so whatever
     * fills content_frame is swapped out.
     */
    fun showContentFragment() {
        val fragmentManager = requireActivity().supportFragmentManager
        val fragment = fragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is LandingFragment) {
            return
        }

        val content = LandingFragment()
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.content_frame, content, null)

        // The landing replaces the waiting screen for good: Back does not bring it back.
        transaction.disallowAddToBackStack()
        transaction.commit()
    }
}
