/*
 * Hosts a payment flow in a single content frame and ends it by returning a result, opening the
 * home navigation screen or handing off to onboarding. onCreate reads every launch setting from
 * intent extras and takes one of two paths. In the user flow, no fragment is placed directly:
 * view-model LiveData fetches purchase buttons and drives the paywall, re-fetch and confirmation
 * steps through observers. Otherwise the "extra_type_fragment" extra chooses the first fragment.
 * processPayment sends a purchase to one of four handlers, chosen by offer kind and the paywall
 * flag, and showConfirmation and onBackPressed decide how the activity closes.
 */
package com.alrarix.cv_adrtv.payment.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings

import enums.NavActionHandler
import app.binding.ContentFrameBinding
import app.catalog.CardTitle
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import app.content.ChildNode
import app.content.Content
import app.ralvonor.PelnoDexDialogFragment
import app.ralvonor.PelnoDexListener
import app.parental.PinType
import app.planselector.PlanSelectorFragment
import app.payment.promogate.PromoGateFragment
import app.payment.ui.PaymentFragment
import app.season.purchase.SeasonPurchaseSelectorFragment
import app.session2.PipManager
import app.subscription.ui.OfferDetailFragment
import app.ticket.TicketFragment
import app.ui.dialog.LoadingDialog
import checkout.CheckoutFragment
import payment.vm.GetOttIsLoggedInCoroutine
import payment.vm.GetUserPaymentPartsCoroutine
import payment.vm.PaymentView
import payment.vm.PaymentVM
import payment.vm.PaymentVMFactory
import kotlinx.coroutines.launch
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

/**
 * Serves as the PaymentView that fragments and the view model call back into, as the
 * PelnoDexListener for PIN results, and carries a trace field hook for the tracing agent.
 */
@Instrumented
class PaymentActivity : FragmentActivity(),
    PaymentView,
    PelnoDexListener,
    TraceFieldInterface {

    /**
     * Assigned in onCreate before any fragment transaction; replaceContentFragment and the
     * dialogRequest observer read binding.contentFrame.id, so calling them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ContentFrameBinding
    /**
     * Created lazily on first access through the factory, which receives this activity, and kept
     * across configuration changes by the viewModels delegate.
     */
    private val viewModel: PaymentVM by viewModels { PaymentVMFactory(this@PaymentActivity) }

    /**
     * Read from "extra_group_id"; it is echoed back by finishWithResult and showPaymentResult, and
     * a null or empty value makes showConfirmation resolve viewModel.fallbackGroupId instead.
     */
    var groupId: String? = null
    /**
     * Starts from "extra_purchasebutton" and is replaced by selectedButtonInfo and
     * setPaymentMethod; onPinAccepted requires it to be non-null.
     */
    var purchaseButton: ButtonInfo? = null
    private var accessCode: String? = null
    /**
     * Kept so onPinAccepted can read the entered code from the dialog's view model.
     */
    private var pinDialog: PelnoDexDialogFragment? = null
    /**
     * The initial true never survives onCreate, because the extra read there defaults to false.
     */
    private var userFlow = true
    /**
     * Decides whether confirmation and back presses go home instead of finishing with a result.
     */
    private var contentIsLive = false
    /**
     * When set, onDismissRequested leaves the activity in place instead of navigating home.
     */
    private var callFromTvPlayer = false
    var anonymousFlow = false
    private var planSelectorFlow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts here, and both exits of onCreate, the user-flow return and the end of the
        // method, call exitMethod to close it.
        TraceMachine.startTracing("PaymentActivity")
        // Tries once to enter the trace method
        try {
            // A NoSuchFieldError is swallowed, so a missing trace field never stops the activity
            // from being created.
            TraceMachine.enterMethod(null, "PaymentActivity#onCreate", null)
        } catch (_e: NoSuchFieldError) {
        }
        super.onCreate(savedInstanceState)

        (PipManager.instance ?: PipManager().also { PipManager.instance = it }).apply {
            destroyInstance()
        }

        // The layout is inflated by hand with no parent; content_frame must exist, or the
        // NullPointerException names the missing resource, and the root is cast as a
        // ConstraintLayout.
        val view = layoutInflater.inflate(R.layout.activity_payment, null, false)
        val contentFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.content_frame)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.content_frame)
            )
        val root = view as ConstraintLayout
        binding = ContentFrameBinding(root, contentFrame)
        setContentView(root)

        // Only used when the user flow is off, to choose the first fragment.
        val typeFragment = intent.getStringExtra("extra_type_fragment")

        // A missing list becomes empty, so the season selector always receives a list.
        val buttons: List<ButtonInfo> =
            intent.getParcelableArrayListExtra<ButtonInfo>("extra_buttons") ?: emptyList()

        val episodeContent: Content? = intent.getParcelableExtra("extra_episode")

        purchaseButton = intent.getParcelableExtra("extra_purchasebutton")

        val plans: ArrayList<ButtonInfo>? = intent.getParcelableArrayListExtra("extra_button_list")
        val providerId: String? = intent.getStringExtra("extra_provider")
        val isSeriesContent = intent.getBooleanExtra("content_is_series", false)
        // API 33 and later use the typed getter, and earlier versions use a safe cast, so a value
        // of another type yields null rather than an exception.
        val titleMetadata =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(
                "extra_content_metadata",
                CardTitle::class.java
            )
            else intent.getParcelableExtra<Parcelable>("extra_content_metadata") as? CardTitle

        anonymousFlow = intent.getBooleanExtra("extra_anonymous_flow", false)

        planSelectorFlow = intent.getBooleanExtra("extra_is_plan_selector_flow", false)

        userFlow = intent.getBooleanExtra("extra_type_flow_user", false)

        groupId = intent.getStringExtra("extra_group_id")
        accessCode = intent.getStringExtra("extra_access_code")

        val accessCodeEnable = intent.getBooleanExtra("extra_access_code_enable", false)

        contentIsLive = intent.getBooleanExtra("extra_content_is_live", false)

        callFromTvPlayer = intent.getBooleanExtra("extra_call_from_tv_player", false)

        // A resolved node, for example one produced by resolveNodeData in showConfirmation, sends
        // the user home with that node.
        viewModel.selectedNode.observe(this@PaymentActivity) {
            navigateHome(it)
        }

        // Only a true signal closes the activity; false is ignored.
        viewModel.errorSignal.observe(this) {
            if (!it) return@observe
            finishWithResult()
        }

        viewModel.loading.observe(this@PaymentActivity) {
            if (it) {
                LoadingDialog.showLoading(supportFragmentManager)
            } else {
                LoadingDialog.hideLoading(supportFragmentManager)
            }
        }

        // Each non-null fragment replaces the content and is always pushed on the back stack,
        // unlike replaceContentFragment, which pushes only when something is already shown.
        viewModel.dialogRequest.observe(this@PaymentActivity) {
            if (it == null) return@observe
            supportFragmentManager.commit {
                replace(binding.contentFrame.id, it)
                addToBackStack(null)
            }
        }

        // In the user flow, every screen comes from the view model through the observers
        // registered below.
        if (userFlow) {
            // A plan-selector launch without a group id only hands the button to the view model's
            // navigation data; any other launch needs both "extra_group_id" and
            // "extra_purchasebutton", or the !! throws NullPointerException.
            if (groupId == null && planSelectorFlow) {
                purchaseButton?.let { viewModel.updateNavData(it) }
            } else {
                viewModel.fetchPurchaseButtonInfo(
                    groupId!!,
                    purchaseButton!!,
                    contentIsLive,
                    userFlow,
                    false
                )
            }

            // The paywall signal starts processPayment with no ticket confirmation, null content
            // info and empty method and confirm objects, and a null groupId is sent as "".
            viewModel.showPaywall.observe(this) {
                if (userFlow.not() || purchaseButton == null) return@observe
                purchaseButton?.let { buttonInfo ->
                    processPayment(
                        false,
                        if (userFlow) groupId ?: "" else "",
                        buttonInfo,
                        isSeriesContent,
                        null,
                        PaymentMethod(null, null, null, null, null, null, null, null, null, null),
                        PaymentConfirm(null, null, null, null)
                    )
                }
            }

            // A newly selected button replaces purchaseButton and goes through showPaymentError,
            // which fetches the purchase buttons again for it.
            viewModel.selectedButtonInfo.observe(this@PaymentActivity) {
                if (userFlow.not() || it == null) return@observe
                purchaseButton = it
                showPaymentError(groupId ?: "", it)
            }

            // Success with a null or empty groupId passes nodeHasUpdated true, so showConfirmation
            // resolves viewModel.fallbackGroupId; a groupId such as "42" passes false instead.
            viewModel.purchaseSuccess.observe(this@PaymentActivity) {
                if (it != true) return@observe
                showConfirmation(groupId.isNullOrEmpty(), viewModel.fallbackGroupId, groupId)
            }

            // Closes the trace before the early return, because the fragment selection below
            // applies only outside the user flow.
            TraceMachine.exitMethod()
            return
        }

        // A null or unknown type falls back to PlanSelectorFragment; CHECKOUT and PROMO_GATE need
        // the purchase button, and SEASON_PURCHASE_SELECTOR needs "extra_episode", or the !!
        // throws.
        val fragment: Fragment = when (typeFragment) {
            "CHECKOUT" -> {
                CheckoutFragment.newInstance(
                    purchaseButton!!,
                    isSeriesContent,
                    groupId,
                    accessCode,
                    titleMetadata,
                    anonymousFlow,
                    planSelectorFlow
                )
            }

            "INCLUDES" -> {
                PaymentFragment(plans ?: ArrayList(), accessCodeEnable, groupId, planSelectorFlow)
            }

            "SEASON_PURCHASE_SELECTOR" -> {
                SeasonPurchaseSelectorFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("arg_episode", episodeContent!!)
                        putParcelableArrayList("arg_buttons", ArrayList(buttons))
                    }
                }
            }

            "PROMO_GATE" -> {
                PromoGateFragment.newInstance(
                    purchaseButton!!,
                    isSeriesContent,
                    groupId,
                    accessCode,
                    null,
                    null
                )
            }

            "PLAN_SELECTOR_TV" -> {
                OfferDetailFragment(
                    plans ?: ArrayList(),
                    providerId.orEmpty(),
                    accessCodeEnable,
                    groupId.orEmpty()
                )
            }

            "PLAN_SELECTOR" -> {
                PlanSelectorFragment()
            }

            else -> PlanSelectorFragment()
        }

        // The frame is still empty here, so the first fragment goes on no back stack even though
        // true is passed, and a back press on it reaches the empty-stack branch of onBackPressed.
        replaceContentFragment(fragment, true)
        TraceMachine.exitMethod()
    }


    /**
     * Left empty; it satisfies TraceFieldInterface without storing the trace.
     */
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        super.onStart()
        // Reports the start to the tracing agent's application state monitor, paired with
        // activityStopped in onStop.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

    /**
     * isReplacing is sampled before the commit, so a fragment is pushed only when one already
     * filled the frame and addToBackStack is true; the entry name is fragment.tag, which is null
     * unless the fragment was given a tag earlier.
     */
    fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        val isReplacing = supportFragmentManager.findFragmentById(binding.contentFrame.id) != null
        supportFragmentManager.commit {
            replace(binding.contentFrame.id, fragment)
            if (isReplacing && addToBackStack) {
                addToBackStack(fragment.tag)
            }
        }
    }

    override fun showLoading() {
        // Delegates to onBackPressed, so the outcome depends on the current fragment and the back
        // stack.
        onBackPressed()
    }

    fun finishWithResult() {
        // "extra_reload_home" defaults to true and is echoed back with the group id under
        // RESULT_OK.
        val openNodeAfter = intent.getBooleanExtra("extra_reload_home", true)
        val result = Intent().apply {
            putExtra("extra_group_id", groupId)
            putExtra("extra_reload_home", openNodeAfter)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    fun navigateHome(childNode: ChildNode?) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing NavigationActivity forward and removes the
        // activities above it; the node extra is added only when one is given.
        val intent = Intent(this, NavigationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            childNode?.let { node -> putExtra("extra_home_with_node", node) }
        }
        startActivity(intent)
        finish()
    }

    /**
     * Four routes: offer kind 1 with the paywall runs GetOttIsLoggedInCoroutine; kind 1 without it
     * runs GetUserPaymentPartsCoroutine, which needs viewModel.currentUser; any other kind with
     * the paywall goes to NavActionHandler as action 1; and the rest call
     * viewModel.applyPaymentState.
     */
    override fun processPayment(
        showConfirmTicket: Boolean,
        groupId: String?,
        buttonInfo: ButtonInfo,
        contentIsSeries: Boolean,
        contentInfo: ContentInfo?,
        paymentMethod: PaymentMethod,
        paymentConfirm: PaymentConfirm
    ) {
        // Captured once, so every route receives the same live flag.
        val isLive = contentIsLive
        // The loading observer shows the LoadingDialog as soon as this value is set.
        viewModel.loading.setValue(true)
        // Stored for later: showConfirmation and onBackPressed pass this node id when groupId is
        // empty.
        viewModel.fallbackGroupId = paymentConfirm.nodeId
        // Subscriptions (offer kind 1) run in viewModelScope, so the submit continues until the view model is
        // cleared rather than ending with this activity instance.
        if (buttonInfo.offerKind() == 1) {
            // Navigation data is cleared before the coroutine starts, and contentInfo must be
            // non-null on this route because of the !!.
            if (viewModel.isPaywallEnabled) {
                viewModel.updateNavData(null)
                viewModel.viewModelScope.launch {
                    GetOttIsLoggedInCoroutine(
                        viewModel,
                        showConfirmTicket,
                        groupId.orEmpty(),
                        buttonInfo,
                        contentIsSeries,
                        contentInfo!!,
                        paymentMethod,
                        paymentConfirm,
                        isLive
                    ).run()
                }
            } else {
                viewModel.viewModelScope.launch {
                    // This object is called through its invoke operator, while the logged-in check
                    // above is started with run().
                    GetUserPaymentPartsCoroutine(
                        viewModel,
                        viewModel.currentUser!!,
                        showConfirmTicket,
                        groupId.orEmpty(),
                        buttonInfo,
                        contentIsSeries,
                        contentInfo,
                        paymentMethod,
                        paymentConfirm,
                        isLive
                    )()
                }
            }
        } else if (viewModel.isPaywallEnabled) {
            // Hands the payment over to the shared action dispatcher
            val bundle = bundleOf(
                "param_ show_ticket_confirm" to showConfirmTicket,
                "param_group_id" to groupId,
                "param_button_info" to buttonInfo,
                "param_content_is_series" to contentIsSeries,
                "param_content_info" to contentInfo,
                "param_payment_method" to paymentMethod,
                "param_payment_confirm" to paymentConfirm,
                "param_content_is_live" to isLive
            )
            // Makes sure the shared handler exists and points its view model's resultCallback at
            // this view model; when the handler has no view model, the safe call skips the
            // assignment.
            if (NavActionHandler.instance == null) {
                NavActionHandler.instance = NavActionHandler()
            }
            NavActionHandler.instance!!.viewModel?.resultCallback = viewModel
            if (NavActionHandler.instance == null) {
                NavActionHandler.instance = NavActionHandler()
            }
            // Action code 1 receives every payment argument packed into the bundle above.
            NavActionHandler.instance!!.handleAction(1, bundle)
        } else {
            // The final false differs from the reloadOnResume flag that showPaymentError passes to
            // fetchPurchaseButtonInfo.
            viewModel.applyPaymentState(
                showConfirmTicket,
                groupId.orEmpty(),
                buttonInfo,
                contentIsSeries,
                contentInfo,
                paymentMethod,
                paymentConfirm,
                isLive,
                false
            )
        }
    }

    /**
     * Dialogs go on the back stack when a fragment is already shown, while sheets never do.
     */
    override fun showDialogFragment(fragment: Fragment) {
        replaceContentFragment(fragment, true)
    }

    override fun showFragmentSheet(fragment: Fragment) {
        replaceContentFragment(fragment, false)
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT lets OnboardingActivity's result reach the caller of this
     * activity, which finishes right away.
     */
    override fun showPaymentResult(buttonInfo: ButtonInfo) {
        val intent = Intent(this, OnboardingActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            putExtra("extra_group_id", groupId)
            putExtra("extra_button_info", buttonInfo)
            putExtra("extra_content_is_live", contentIsLive)
        }
        startActivity(intent)
        finish()
    }

    override fun setPaymentMethod(buttonInfo: ButtonInfo) {
        // The dialog reports back to onPinAccepted or onPinRejected, and the button is stored so
        // checkout can use it once the PIN is accepted.
        pinDialog = PelnoDexDialogFragment(this, null, 3, PinType.PURCHASE, this)
        purchaseButton = buttonInfo
        pinDialog!!.show(supportFragmentManager, "control_pin")
    }

    override fun onPinAccepted() {
        // A dismissed dialog leaves pinDialog non-null, so the code comes from its view model;
        // checkout then opens as non-series content.
        accessCode = pinDialog?.let { it.viewModel.pinCode.value }
        showCheckoutFragment(purchaseButton!!, false, groupId, accessCode)
    }

    override fun onPinRejected() {}

    fun showCheckoutFragment(
        buttonInfo: ButtonInfo,
        contentIsSeries: Boolean,
        groupId: String?,
        accessCode: String?,
        anonymousFlow: Boolean = false
    ) {
        // planSelectorFlow always comes from the launch extra, whatever the callers pass.
        val fragment = CheckoutFragment.newInstance(
            buttonInfo,
            contentIsSeries,
            groupId,
            accessCode,
            anonymousFlow = anonymousFlow,
            isPlanSelectorFlow = planSelectorFlow
        )
        replaceContentFragment(fragment, true)
    }

    /**
     * Checks in order: reloadOnResume goes home first, an updated node is resolved and reaches
     * home through the selectedNode observer, live content goes home, and anything else finishes
     * with a result.
     */
    override fun showConfirmation(nodeHasUpdated: Boolean, nodeId: String?, galleryGroupId: String?) {
        if (viewModel.reloadOnResume) {
            navigateHome(null)
            return
        }
        if (nodeHasUpdated) {
            viewModel.resolveNodeData(nodeId, null)
        } else if (contentIsLive) {
            navigateHome(null)
        } else {
            finishWithResult()
        }
    }

    /**
     * Passes viewModel.reloadOnResume where onCreate passes false, and buttonInfo must be
     * non-null.
     */
    override fun showPaymentError(groupId: String?, buttonInfo: ButtonInfo?) {
        // A refused ticket, or a newly selected button, fetches the purchase buttons again.
        viewModel.fetchPurchaseButtonInfo(
            groupId.orEmpty(),
            buttonInfo!!,
            contentIsLive,
            userFlow,
            viewModel.reloadOnResume
        )
    }

    override fun onDismissRequested() {
        // When opened from the TV player, the dismiss request is ignored.
        if (callFromTvPlayer) return
        navigateHome(null)
    }

    /**
     * A TicketFragment on screen leads to confirmation; an empty back stack closes by flow, with
     * "extra_reload_vcard" choosing whether a non-user flow returns a result or a plain finish;
     * otherwise the dispatcher lets the fragment manager pop its top entry.
     */
    override fun onBackPressed() {
        val openNodeAfter = intent.getBooleanExtra("extra_reload_vcard", false)
        if (supportFragmentManager.findFragmentById(R.id.content_frame) is TicketFragment) {
            showConfirmation(groupId.isNullOrEmpty(), viewModel.fallbackGroupId, groupId)
            return
        }
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (userFlow) {
                if (contentIsLive) {
                    navigateHome(null)
                } else finishWithResult()
            } else {
                if (openNodeAfter) {
                    finishWithResult()
                } else finish()
            }
        } else onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
