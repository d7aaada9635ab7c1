/*
 * Hosts a Compose landing screen in a fragment and wires its three callbacks to navigation:
 * opening the email login form, opening the email registration form, or leaving the landing flow.
 * The constructor values are written into the fragment arguments and read back through getters, so
 * each callback sees the same values the fragment was built with.
 */
package landing2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.login.email.LoginEmailFragment
import app.onboarding.email.RegisterEmailFragment
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.clarovideo_atv.R
import enums.FlowToUpdateNav
import navigation.startNavigation

class LandingFragment(
    contentId: String? = null, metadata: ButtonInfo? = null,
    showOnboarding: Boolean? = null, isLoggedIn: Boolean? = null
) : Fragment() {
    // Kept in the arguments, so a fragment the system recreates has the same values.
    init {
        arguments = bundleOf("content_id" to contentId, "metadata" to metadata, "show_onboarding" to showOnboarding, "is_logged_in" to isLoggedIn)
    }

    /**
     * Each getter reads the arguments on every access and yields null if the arguments or the key
     * are absent.
     */
    val contentId: String? get() = arguments?.getString("content_id")
    val metadata: ButtonInfo? get() = arguments?.getParcelable("metadata")
    val showOnboarding: Boolean? get() = arguments?.get("show_onboarding") as Boolean?
    val isLoggedIn: Boolean? get() = arguments?.get("is_logged_in") as Boolean?

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            // Replaces whatever is in content_frame and adds the change to the back stack, so Back
            // returns to this landing screen.
            LandingScreen({
                val fragment = LoginEmailFragment(contentId, metadata, showOnboarding)
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment, null)
                    .addToBackStack(fragment.tag)
                    .commit()
            }, {
                val fragment = RegisterEmailFragment(contentId, metadata, showOnboarding)
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment, null)
                    .addToBackStack(fragment.tag)
                    .commit()
            }) {
                // Only an explicit true counts as logged in: isLoggedIn null with contentId "x"
                // takes the else branch.
                if (isLoggedIn == true && !contentId.isNullOrEmpty()) {
                    // The check above excludes a null contentId, so the !! cannot throw here.
                    val data = FlowToUpdateNav(contentId!!, navType = 2)
                    startNavigation(requireContext(), data)
                } else {
                    val intent = Intent(activity, NavigationActivity::class.java)
                    // CLEAR_TOP brings an existing NavigationActivity instance to the front and
                    // removes the activities above it, and finish() then closes this host
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    activity?.finish()
                }
            }
        }
    }
}
