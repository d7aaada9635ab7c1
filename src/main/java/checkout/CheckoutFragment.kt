/*
 * Hosts the checkout screen as a Compose view inside a fragment. newInstance packs the purchase
 * context into the argument bundle, and onCreateView reads it back. It then wires the view model
 * to this fragment and its host and renders CheckoutScreen. A login action from the screen starts
 * onboarding and finishes this activity. A choose-payment action opens the payment method selector
 * with the same arguments plus the view model's payment data. The host activity must implement
 * PaymentView, which receives loading, result and dialog requests.
 */
package checkout

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.cache3.CheckoutAction
import app.catalog.ButtonInfo
import app.catalog.CardTitle
import app.payment.PaymentMethodSelectorFragment
import app.ui.dialog.ErrorDialog
import app.ui.dialog.ErrorDialogShower
import app.ui.dialog.ErrorDialogListener
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.newrelic.agent.android.tracing.TraceMachine
import enums.FlowToUpdateNav
import payment.vm.PaymentView

class CheckoutFragment : Fragment(),
    ErrorDialogShower {

    companion object {
        /**
         * The argument keys written here must match the keys read in onCreateView and
         * handleCheckoutAction; renaming only one side makes the reads return null or false.
         */
        fun newInstance(
            buttonInfo: ButtonInfo,
            isSeries: Boolean,
            groupId: String?,
            accessCode: String?,
            contentMetadata: CardTitle? = null,
            anonymousFlow: Boolean = false,
            isPlanSelectorFlow: Boolean = false
        ): CheckoutFragment {
            val fragment = CheckoutFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("arg_button_info", buttonInfo)
                putBoolean("arg_content_is_series", isSeries)
                putString("arg_group_id", groupId)
                putString("arg_access_code", accessCode)
                putParcelable("arg_content_metadata", contentMetadata)
                putBoolean("arg_anonymous_flow", anonymousFlow)
                putBoolean("arg_is_plan_selector_flow", isPlanSelectorFlow)
            }
            return fragment
        }
    }

    /**
     * Created lazily on first access and scoped to this fragment; the factory calls
     * requireContext, so the first access must happen while the fragment is attached, as it does
     * in onCreateView.
     */
    private val viewModel: CheckoutViewModel by viewModels {
        CheckoutViewModelFactory(requireContext())
    }

    /**
     * Set in onAttach and also handed to the view model as its paymentResultHandler, so the
     * fragment and view model report to the same host.
     */
    var callbacks: PaymentView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host context does not implement PaymentView.
        callbacks = context as PaymentView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Starts a New Relic trace for this method; the matching exitMethod runs in the also block
        // once the ComposeView has been built.
        TraceMachine.enterMethod(null, "CheckoutFragment#onCreateView", null)
        // From API 33 the typed getParcelable is used; older versions fall back to the deprecated
        // untyped call with a safe cast, so a value of the wrong type gives null instead of a
        // crash.
        val buttonInfo: ButtonInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_button_info", ButtonInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            (arguments?.getParcelable("arg_button_info") as? ButtonInfo)
        }
        if (buttonInfo == null) {
            callbacks?.showLoading()
        }
        val isSeries = arguments?.getBoolean("arg_content_is_series") ?: false
        val groupId = arguments?.getString("arg_group_id")
        val accessCode = arguments?.getString("arg_access_code")
        val contentMetadata = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_content_metadata", CardTitle::class.java)
        } else {
            @Suppress("DEPRECATION")
            (arguments?.getParcelable("arg_content_metadata") as? CardTitle)
        }
        val isAnonymousFlow = arguments?.getBoolean("arg_anonymous_flow", false) ?: false
        val isPlanSelectorFlow = arguments?.getBoolean("arg_is_plan_selector_flow", false) ?: false
        // These fields are set before the content is composed, and CheckoutScreen receives this
        // same view model; onClose routes closing through navBack, and bypassPayment mirrors the
        // plan selector flag.
        viewModel.apply {
            this.accessCode = accessCode
            paymentResultHandler = callbacks
            onClose = ::navBack
            dialogManager = this@CheckoutFragment
            bypassPayment = isPlanSelectorFlow
        }
        return ComposeView(requireContext()).apply {
            setContent {
                // A null group id is passed as an empty session key, the series flag drives
                // useAlternateFlow, and the anonymous flag drives isPurchase.
                CheckoutScreen(
                    sessionKey = groupId.orEmpty(),
                    useAlternateFlow = isSeries,
                    buttonInfo = buttonInfo!!,
                    viewModel = viewModel,
                    cardTitle = contentMetadata,
                    onCheckoutAction = ::handleCheckoutAction,
                    isPurchase = isAnonymousFlow,
                )
            }
        }.also {
            TraceMachine.exitMethod()
        }
    }

    /**
     * Implements ErrorDialogShower for the view model, which holds this fragment as its
     * dialogManager; the dialog is added to the parent fragment manager under the tag error, and
     * commit only schedules the transaction.
     */
    override fun show(
        title: String?,
        message: String?,
        listener: ErrorDialogListener?,
        confirmText: String?,
        cancelText: String?,
        retryEnabled: Boolean?
    ) {
        ErrorDialog().apply {
            this.title = title
            this.message = message
            this.listener = listener
            this.confirmText = confirmText
            this.cancelText = cancelText
            this.retryEnabled = retryEnabled
        }.also {
            parentFragmentManager.beginTransaction().add(it, "error").commit()
        }
    }

    /**
     * Closing the checkout only asks the host to show loading; no fragment is removed here.
     */
    private fun navBack() {
        callbacks?.showLoading()
    }

    private fun handleCheckoutAction(action: CheckoutAction) {
        when (action) {
            is CheckoutAction.Login -> {
                // Copies the purchase context from the arguments, together with the live flag from
                // the activity's intent, into the onboarding intent.
                val buttonInfo: ButtonInfo? = arguments?.getParcelable("arg_button_info")
                val groupId: String? = arguments?.getString("arg_group_id")
                val onboardingIntent = Intent(context, OnboardingActivity::class.java)
                val isLive =
                    requireActivity().intent.getBooleanExtra("extra_content_is_live", false)
                val isPlanSelector: Boolean? = arguments?.getBoolean("arg_is_plan_selector_flow")
                // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to
                // OnboardingActivity, which matters because this activity finishes right after
                // starting it.
                onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                onboardingIntent.putExtra("init_view", "login")
                onboardingIntent.putExtra("extra_group_id", groupId)
                onboardingIntent.putExtra("extra_button_info", buttonInfo)
                onboardingIntent.putExtra("extra_content_is_live", isLive)
                onboardingIntent.putExtra("extra_is_plan_selector", isPlanSelector)
                // The update action is attached only when a group id exists; otherwise onboarding
                // gets no extra_action_to_update.
                if (groupId != null) {
                    onboardingIntent.putExtra(
                        "extra_action_to_update",
                        FlowToUpdateNav(groupId, buttonInfo, isLive, isPlanSelector, navType = 4)
                    )
                }
                startActivity(onboardingIntent)
                requireActivity().finish()
            }

            CheckoutAction.ChoosePayment -> {
                // The selector gets the same arguments as this fragment plus the view model's
                // current payment items and details, read at the moment of the click.
                val buttonInfo: ButtonInfo? = arguments?.getParcelable("arg_button_info")
                val isSeries = arguments?.getBoolean("arg_content_is_series") ?: false
                val groupId = arguments?.getString("arg_group_id")
                val accessCode = arguments?.getString("arg_access_code")
                val paymentMethods = viewModel.paymentItems.value
                val contentInfo = viewModel.paymentDetails.value
                PaymentMethodSelectorFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(
                            "arg_payment_methods",
                            ArrayList(paymentMethods.orEmpty()),
                        )
                        putParcelable("arg_button_info", buttonInfo!!)
                        putBoolean("arg_content_is_series", isSeries)
                        putString("arg_group_id", groupId)
                        putString("arg_access_code", accessCode)
                        putParcelable("arg_content_info", contentInfo)
                    }
                }.also {
                    callbacks?.showDialogFragment(it)
                }
            }

            // SelectPayment, Rent and AddPayment do nothing here.
            else -> Unit
        }
    }
}
