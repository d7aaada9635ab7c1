/*
 * Drives a payment screen: it checks whether a piece of content can be played or bought, reacts to
 * the result, and then either opens a playback activity or signals the UI through LiveData.
 * Purchase checks enter through startPurchaseFlow or through onResult. onResult unpacks a Bundle
 * and routes it through applyPaymentState, which either shows a confirmation dialog or restarts
 * the purchase flow. fetchPurchaseButtonInfo makes the repository call, and its callback picks one
 * of several outcomes, often by launching helper coroutines that take this view model. The final
 * steps are launchVodPlayer and launchTvPlayer; both finish the hosting activity, so the Context
 * must be a PaymentActivity.
 */
package payment.vm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.config.CVAdvertisingConfig
import app.config2.LocalSettings
import app.config2.SessionRepository
import app.content.ChildNode
import app.contentdetail.ContentDetailDataSource
import app.preload.NavigationRepositoryImp
import app.preload.PreloadDataSource
import app.recommendation.usecase.IsAdvertisingEnabledUseCase
import app.recommendation.usecase.RequestRefreshTokenUseCaseImpl
import app.repository.UserExperienceRepositoryImp
import app.remote.UserExperienceDataSource
import app.session.UserRepositoryImp
import app.session2.PipManager
import app.ticket.TicketFragment
import app.userremote.UserDataSource
import api.TvRepositoryImp
import channel.Channel
import channel.PaywayLinealChannel
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import enums.ResultCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref
import prefs.UserKeyBuilder
import listener.PaymentRepositoryImp
import navigation.data.NavigationDataSource
import payment.PaymentDataSource
import player.language.languagePreferenceCoroutine
import vcard.content.repository.ContentDataRepositoryImp
import vcard.content.repository.ContentRepository
import z9.LanguagePreferencesUtils
import zb.LanguageSelection

/**
 * Acts as the ResultCallback for payment results, and holds the repositories plus mutable state
 * shared with the coroutines it launches.
 */
class PaymentVM(val context: Context) : ViewModel(), ResultCallback {
    val contentRepository = UserRepositoryImp(UserDataSource(context))
    val paywayManager    = PaymentRepositoryImp(PaymentDataSource(context))
    val purchaseManager: ContentRepository      = ContentDataRepositoryImp(ContentDetailDataSource(context))
    val ticketRepository = UserExperienceRepositoryImp(UserExperienceDataSource(context))
    val localStore  = TvRepositoryImp(context)
    val appState           = SessionRepository.getInstance()
    val currentUser        = appState.currentUser
    val accessControl    = appState.sdk
    val uiFlags = IsAdvertisingEnabledUseCase()
    val navRepository      = NavigationRepositoryImp(NavigationDataSource(context))
    val navigationState            = RequestRefreshTokenUseCaseImpl()
    /**
     * Set only when the confirmation dialog is shown, from the second flag passed to
     * applyPaymentState.
     */
    var reloadOnResume = false
    var channelGroup: Channel? = null
    var linealChannel: PaywayLinealChannel? = null
    /**
     * This flag and groupReady gate launchTvPlayer, which does nothing until both are true.
     */
    var channelsReady = false
    var groupReady    = false
    /**
     * Used as the channels group id when applyPaymentState restarts the purchase flow.
     */
    var fallbackGroupId: String? = null

    val selectedButtonInfo = MutableLiveData<ButtonInfo>()
    val purchaseSuccess = MutableLiveData<Boolean>()
    val showPaywall = MutableLiveData<Boolean>()
    val selectedNode  = MutableLiveData<ChildNode?>()
    val dialogRequest = MutableLiveData<Fragment?>()
    val errorSignal       = MutableLiveData<Boolean>()
    val loading        = MutableLiveData<Boolean>()


    /**
     * Read once, when the view model is built, so later config changes are not seen.
     */
    val isPaywallEnabled = CVAdvertisingConfig.getConfig(context).enable


    fun startPurchaseFlow(
        contentId: String?,
        buttonInfo: ButtonInfo,
        isLive: Boolean,
        channelsGroupId: String?,
        showTicketConfirm: Boolean? = false
    ) {
        // A null id becomes empty and takes the node-lookup branch.
        val idToUse = contentId.orEmpty()
        if (idToUse.isNotEmpty()) {
            fetchPurchaseButtonInfo(idToUse, buttonInfo, isLive, false,showTicketConfirm)
        } else {
            // With a null ButtonInfo, resolveNodeData only publishes the node it finds, or null.
            resolveNodeData(channelsGroupId, null)
        }
    }

    /**
     * The Bundle must hold the button info, payment method and payment confirm parcelables. If any
     * is missing, the !! below throws a NullPointerException.
     */
    override fun onResult(showTicketConfirm: Boolean, extras: Bundle?) {
        val showTicket    = extras?.getBoolean("param_ show_ticket_confirm", false) ?: false
        val contentId  = extras?.getString("param_group_id") ?: ""
        val button     = extras?.getParcelable<ButtonInfo>("param_button_info")
        // The boolean stored under the content_is_series key becomes contentIsSeries. The one
        // under content_is_live becomes isLinealChannel.
        val isLive  = extras?.getBoolean("param_content_is_series", false) ?: false
        val contentInfo        = extras?.getParcelable<ContentInfo>("param_content_info")
        val paymentMethod      = extras?.getParcelable<PaymentMethod>("param_payment_method")
        val paymentConfirm     = extras?.getParcelable<PaymentConfirm>("param_payment_confirm")
        val isLinealChannel = extras?.getBoolean("param_content_is_live", false) ?: false
        applyPaymentState(
            showTicket, contentId, button!!,           isLive,
            contentInfo, paymentMethod!!, paymentConfirm!!, isLinealChannel, showTicketConfirm
        )
    }

    fun applyPaymentState(
        showTicketConfirm: Boolean, contentId: String, buttonInfo: ButtonInfo,
        contentIsSeries: Boolean, contentInfo: ContentInfo?, paymentMethod: PaymentMethod,
        paymentConfirm: PaymentConfirm, isLinealChannel: Boolean, showTicketConfirm2: Boolean
    ) {
        // The first flag picks the dialog or the restarted flow. The second flag is stored in
        // reloadOnResume only on the dialog path; otherwise it is forwarded.
        if (showTicketConfirm) {
            reloadOnResume = showTicketConfirm2
            openPaymentConfirm(contentId, buttonInfo, contentIsSeries, contentInfo, paymentMethod, paymentConfirm)
        } else {
            startPurchaseFlow(contentId, buttonInfo, isLinealChannel, fallbackGroupId, showTicketConfirm2)
        }
    }

    fun fetchPurchaseButtonInfo(
        id: String, buttonInfo: ButtonInfo, isLinealChannel: Boolean, isRefresh: Boolean, showTicketConfirm: Boolean?
    ) {
        // Set before the async call and cleared in every callback branch, except the lineal case,
        // which sets it again.
        loading.value = true
        viewModelScope.launch {
            purchaseManager.getContentItem(id, uiFlags.isAdvertisingEnabled(), object :
                ContentRepository.ContentItemCallback {
                override fun onError(error: String) {
                    loading.value = false
                    notifyPurchaseFailed(isRefresh, showTicketConfirm)
                }
                override fun onResult(button: PurchaseButtonInfo?) {
                    loading.value = false
                    val result = button?.playButton
                    when {
                        // Example: visible 1 with isLinealChannel true launches the channel and
                        // lineup coroutines in parallel. Visible 1 with a playback token instead
                        // fetches content data.
                        result?.visible == 1 -> {
                            if (isLinealChannel) {
                                loading.value = true
                                viewModelScope.launch { RequestPaywayLinealChannelCoroutine(this@PaymentVM, id)() }
                                viewModelScope.launch { RequestLineUpCoroutine(this@PaymentVM, id)() }
                            } else {
                                val token = result.paywayToken
                                // The play path needs a non-empty paywayToken. Without one, the
                                // case is treated as a failure.
                                if (!token.isNullOrEmpty()) viewModelScope.launch { GetContentDataCoroutine(this@PaymentVM, id, token, true, showTicketConfirm).run() }
                                else      { notifyPurchaseFailed(isRefresh, showTicketConfirm) }
                            }
                        }
                        // A hidden play button counts only on a refresh. The listed button with
                        // the same offerId must then be purchasable.
                        result?.visible == 0 && isRefresh -> {
                            val match = button?.listButtons?.buttons?.firstOrNull { it.offerId == buttonInfo.offerId }
                            if (match?.purchasable == true) {
                                selectedButtonInfo.value = match
                                // If an access code is enabled, the paywall is shown; otherwise
                                // the purchase is reported as a success.
                                if (button?.accessCode?.enabled == true) showPaywall.value = true
                                else     purchaseSuccess.value  = true
                            } else {
                                notifyPurchaseFailed(isRefresh, showTicketConfirm)
                            }
                        }
                        else -> notifyPurchaseFailed(isRefresh, showTicketConfirm)
                    }
                }
            })
        }
    }

    /**
     * Copies the incoming values into a TicketFragment under arg_ keys. The dialog is handed to
     * observers through dialogRequest rather than shown here.
     */
    fun openPaymentConfirm(
        contentId: String?, buttonInfo: ButtonInfo, isLive: Boolean,
        contentInfo: ContentInfo?, paymentMethod: PaymentMethod, paymentConfirm: PaymentConfirm
    ) {
        val dialog = TicketFragment().apply {
            arguments = Bundle().apply {
                putString("arg_group_id", contentId)
                putBoolean("arg_content_is_series", isLive)
                putParcelable("arg_button_info", buttonInfo)
                putParcelable("arg_content_info", contentInfo)
                putParcelable("arg_payment_method", paymentMethod)
                putParcelable("arg_payment_confirm", paymentConfirm)
            }
        }
        // Loading is cleared before the dialog is posted, so observers never see both at once.
        loading.value = false
        dialogRequest.value = dialog
    }

    fun resolveNodeData(groupId: String?, buttonInfo: ButtonInfo?) {
        val treeRoot   = appState.navNodes
        // An empty id or a missing navigation tree skips the search and yields null.
        val found      = if (!groupId.isNullOrEmpty() && treeRoot != null) findNodeById(groupId, treeRoot) else null
        if (buttonInfo != null && found == null) {
            // Subscription is validated only when a ButtonInfo is given and no node matched.
            viewModelScope.launch { ValidateSubscriptionCoroutine(this@PaymentVM, buttonInfo)() }
        } else {
            selectedNode.value = found
        }
    }

    /**
     * Searches the tree depth-first; the id must parse as an Int or toInt throws. Example: id "12"
     * with children [A(5, children [B(12)]), C(7)] returns B. The search of A's children finds it,
     * and C does not match.
     */
    private fun findNodeById(id: String, children: List<ChildNode>): ChildNode? {
        var result: ChildNode? = null
        for (child in children) {
            if (id.toInt() == child.id) result = child
            // Children are searched only while nothing has matched yet.
            if (!child.children.isNullOrEmpty() && result == null) {
                result = findNodeById(id, child.children!!.toList())
            }
        }
        return result
    }

    fun launchVodPlayer(contentId: String, node: Group, isSeries: Boolean, isTrialMode: Boolean?, resumeData: List<LanguageSelection>?) {
        val langPrefs = LanguagePreferencesUtils()
        val prefs = langPrefs.getPreferences(context, resumeData, true)
        // Language choice: stored audio/subtitle pair, then saved VOD language, then original audio, then first option
        val matchedOption = prefs?.let { p ->
            val audioCode    = p.audio
            val subtitleCode = p.subtitle
            // When preferences exist, the option list must be present or !! throws.
            node.common?.extendedCommon?.media?.language?.options?.option!!
                .firstOrNull { it.audio == audioCode && it.subtitle == subtitleCode }
        } ?: run {
            if (SessionRepository.getInstance().currentUser != null) {
                val ds = LocalSettings.getInstance(context)
                val savedId = Ref.ObjectRef<String>()
                val user = SessionRepository.getInstance().currentUser
                // The preference key is user-specific when a user is logged in.
                val key = if (user != null) UserKeyBuilder.build(user, StringBuilder("vod_language")) else "vod_language"
                // Blocks the calling thread until the saved language id is written into savedId.
                runBlocking { languagePreferenceCoroutine(ds, key, savedId) }
                val languagePref = savedId.element
                if (!languagePref.isNullOrEmpty()) {
                    return@run node.common!!.extendedCommon!!.media?.language?.options?.option!!
                        .firstOrNull { it.optionId == languagePref }
                }
            }
            null
        } ?: run {
            val mediaLang = node.common?.extendedCommon?.media?.language
            mediaLang?.options?.option?.firstOrNull { it.description == mediaLang.getOriginal().description }
        } ?: node.common?.extendedCommon?.media?.language?.options?.option!![0]
        // Creates the shared PipManager lazily before closing any PiP activity.
        if (PipManager.instance == null) PipManager.instance = PipManager()
        PipManager.instance!!.closeActivityForPip(false)
        val vodIntent = Intent(context, VODPlayerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            // isSeries goes out as extra_reload_home and isTrialMode as
            // extra_update_user_experiences. contentId is sent as payway_token.
            putExtra("extra_reload_home", isSeries)
            putExtra("extra_update_user_experiences", isTrialMode)
            putExtra("group_id", node.common?.id)
            putExtra("language", matchedOption)
            putExtra("is_preview", false)
            putExtra("payway_token", contentId)
        }
        context.startActivity(vodIntent)
        (context as PaymentActivity).finish()
    }

    fun launchTvPlayer(payway: PaywayLinealChannel?, channel: Channel?) {
        // Loading is cleared even when this call returns early.
        loading.value = false
        // Both the lineal channel and the channel group requests must have finished
        if (!channelsReady || !groupReady) return
        // Both requests finished but one produced nothing, so observers get a null node.
        if (payway == null || channel == null) {
            selectedNode.value = null
            return
        }
        if (PipManager.instance == null) PipManager.instance = PipManager()
        PipManager.instance!!.closeActivityForPip(true)
        val tvIntent = Intent(context, TVPlayerActivity::class.java).apply {
            putExtra("extra_channel_group", channel)
            putExtra("extra_payway_lineal_channel", payway)
            // The TV player is always told to reload home, unlike the VOD path, where the caller
            // decides.
            putExtra("extra_reload_home", true)
        }
        context.startActivity(tvIntent)
        (context as PaymentActivity).finish()
    }

    fun updateNavData(buttonInfo: ButtonInfo?) {
        viewModelScope.launch {
            // Kids profiles load the kids navigation tree; every other profile loads newnav.
            val key = if (appState.currentUser?.isKidsProfile == true) "kids" else "newnav"
            navRepository.getNavData(key, "clarovideo", object : PreloadDataSource.BundleListCallback {
                override fun onError(error: String) {
                    // Only TOKEN_EXPIRED starts a token refresh, which retries this method with
                    // the same ButtonInfo. Any other error changes no state.
                    if (error == "TOKEN_EXPIRED") {
                        val savedToken = appState.getPlaybackConfig()?.userToken ?: ""
                        viewModelScope.launch {
                            RefreshTokenCoroutine(this@PaymentVM, savedToken, { updateNavData(buttonInfo) })()
                        }
                    }
                }
                override fun onSuccess(data: List<ChildNode>) {
                    // The new tree is stored before validation, so resolveNodeData and the
                    // validator search fresh nodes.
                    appState.setNavNodes(data)
                    if (buttonInfo != null) {
                        loading.postValue(true)
                        viewModelScope.launch { ValidatePurchasedNodeCoroutine(this@PaymentVM, buttonInfo)() }
                    }
                }
            })
        }
    }

    /**
     * Always sets HKS and region. Example: hasSubscription false returns exactly those two keys.
     */
    fun buildAnalyticsParams(hasSubscription: Boolean): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        val region = currentUser?.region ?: ""
        val subscribed = accessControl.isEnabled(region)
        val sessionId = currentUser?.sessionStringValue ?: ""
        result["HKS"] = sessionId
        result["region"] = region
        if (hasSubscription) {
            val epgVersion = appState.sessionKey
            // epg_version is added only when the session key is non-empty and access control is
            // enabled for the user's region.
            if (!epgVersion.isNullOrEmpty() && subscribed) result["epg_version"] = epgVersion
            // Takes the first settings node; a non-null but empty list throws an
            // IndexOutOfBoundsException.
            appState.settings?.nodes?.get(0)?.nodeId?.let { result.put("node_id", it) }
        }
        return result
    }

    private fun notifyPurchaseFailed(isRefresh: Boolean, showTicketConfirm: Boolean?) {
        // A null showTicketConfirm counts as false. Refresh or ticket-confirm failures publish a
        // null node; all other failures raise errorSignal.
        if (isRefresh || showTicketConfirm == true) selectedNode.value = null
        else          errorSignal.value  = true
    }
}
