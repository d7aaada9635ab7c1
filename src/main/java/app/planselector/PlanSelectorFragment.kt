/*
 * Hosts the plan selector Compose UI in a fragment and routes its three callbacks outward. A
 * chosen plan's fragment and a promo button's info go to the host activity, which is stored as a
 * PaymentView on attach. Back navigation is handed to the activity's onBackPressed.
 */
package app.planselector

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import payment.vm.PaymentView
import payway2.PlanSelectorView

class PlanSelectorFragment : Fragment() {

    var planSelectorListener: PaymentView? = null

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host activity is not a PaymentView, so the
        // fragment cannot attach to any other activity.
        planSelectorListener = context as PaymentView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = ComposeView(requireContext())
        view.setContent {
            PlanSelectorView(
                onPlanSelected = ::onInflateFragment,
                onPromoClick = ::onShowLanding,
                onNavBack = ::onNavBack
            )
        }
        return view
    }

    fun onInflateFragment(fragment: Fragment) {
        // The safe call makes this a no-op if no listener has been set.
        planSelectorListener?.showDialogFragment(fragment)
    }

    fun onShowLanding(info: ButtonInfo) {
        planSelectorListener?.showPaymentResult(info)
    }

    fun onNavBack() {
        requireActivity().onBackPressed()
    }
}
