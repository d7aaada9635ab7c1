/*
 * Shows a Compose payment modal for one episode and its purchase buttons, both read from the
 * fragment's arguments. View creation is bracketed by TraceMachine enter and exit calls. navBack
 * is passed to the modal as its back action. It pops the back stack when there is at least one
 * entry and otherwise finishes the activity.
 */
package app.season.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.content.Content
import com.newrelic.agent.android.tracing.TraceMachine

class SeasonPurchaseSelectorFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        TraceMachine.enterMethod(null, "SeasonPurchaseSelectorFragment#onCreateView", null)
        val episode = arguments?.getParcelable<Content>("arg_episode")
        // Missing arguments or a missing button list give an empty list.
        val buttons = arguments?.getParcelableArrayList<ButtonInfo>("arg_buttons")?.toList() ?: emptyList()

        val view = ComposeView(requireContext()).apply {
            setContent {
                // The episode is force-unwrapped here, so a missing arg_episode throws when the
                // content is composed rather than in onCreateView.
                showPaymentModal(episode!!, buttons, this@SeasonPurchaseSelectorFragment::navBack)
            }
        }

        TraceMachine.exitMethod()
        return view
    }

    private fun navBack() {
        val fragmentManager = requireActivity().supportFragmentManager
        if (fragmentManager.backStackEntryCount > DEFAULT_VALUE) {
            fragmentManager.popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
