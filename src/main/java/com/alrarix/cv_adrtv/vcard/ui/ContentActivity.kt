/*
 * Hosts a content detail screen for the group id passed in the intent. onCreate builds the content
 * and navigation view models only when that id exists, shows ContentFragment, and fills the
 * navigation bar from the shared adapter or by fetching navigation data. Fragments call the
 * ContentActions methods to start the VOD player or payment screen, and both go through one
 * launcher whose results reach ContentResultCallback. The same methods also open talent and season
 * dialogs. onResume reloads content when the PiP state reports an update. Back presses remove an
 * overlay fragment, finish at the last back stack entry, or step back through the view model's
 * group history.
 */
package com.alrarix.cv_adrtv.vcard.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import coil.load

import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

import app.binding.ActivityBaseBinding
import app.catalog.ButtonInfo
import app.catalog.PurchaseButtonInfo
import app.catalog.model.LanguageOption
import app.catalog.model.TalentItem
import app.config2.LocalSettings
import app.config2.SessionRepository
import app.contentdetail.ContentDetailDataSource
import app.contentdetail.ContentDetailUserDataSource
import app.model.Series
import app.navigation.viewmodel.NavigationViewModel
import app.navigation.viewmodel.NavigationViewModelFactory
import app.session2.PipManager
import app.ui.dialog.ErrorDialog
import app.ui.dialog.ErrorDialogListener
import app.ui.dialog.LoadingDialog
import content.ui.ContentFragment
import content.ui.ContentResultCallback
import content.ui.ContentViewModel
import content.ui.ContentViewModelFactory
import content.ui.SeasonsFragment
import content.ui.TalentDialogFragment
import dpad.ContentActions
import prefs.UserKeyBuilder
import vcard.content.repository.ContentDataRepositoryImp
import vcard.content.repository.UserRepositoryImpl

import kotlinx.coroutines.runBlocking

@Instrumented
class ContentActivity : FragmentActivity(), ContentActions, TraceFieldInterface {
    lateinit var binding: ActivityBaseBinding
    lateinit var contentViewModel: ContentViewModel
    lateinit var navigationViewModel: NavigationViewModel
    /**
     * Kept so seasonSelectListener can dismiss the dialog after a pick. Each onAssetSelected call
     * replaces it.
     */
    private var seasonDialogFragment: SeasonsFragment? = null

    /**
     * When the extra is null, neither view model is created, and every isInitialized check below
     * skips its work.
     */
    private var groupId: String? = null
    /**
     * Read only in onBackPressed. When true, finishing at the last entry also brings
     * NavigationActivity forward with CLEAR_TOP.
     */
    private var openedFromNavigation = false
    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity reaches STARTED as the result API requires.
     */
    private val vodPlayerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ContentResultCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceMachine.startTracing("ContentActivity")
        try {
            // A NoSuchFieldError from the tracing call is swallowed, so onCreate continues without
            // that trace entry.
            TraceMachine.enterMethod(null, "ContentActivity#onCreate", null)

        } catch (_e: NoSuchFieldError) {
        }
        super.onCreate(savedInstanceState)
        binding = ActivityBaseBinding.inflate(layoutInflater)
        // Set on the static NavigationBar before the layout is attached, so the bar reads the
        // search origin from its first layout.
        NavigationBar.isContentMode = intent.getBooleanExtra("extra_init_by_search", false)
        setContentView(binding.root)

        groupId = intent.getStringExtra("extra_group_id")
        val sdk = SessionRepository.getInstance().getSdk()
        // LayoutParams values are raw pixels. The logo is 36 px high, with 88 px before it and 137
        // px after it.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            36
        )
        layoutParams.marginStart = 88
        layoutParams.marginEnd = 137
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        binding.logoIv.layoutParams = layoutParams
        binding.logoIv.load(sdk.getAsset("claro_logo_red_white"))

        groupId?.let {
            contentViewModel = ViewModelProvider(
                this,
                ContentViewModelFactory(
                    ContentDataRepositoryImp(ContentDetailDataSource(this)),
                    UserRepositoryImpl(ContentDetailUserDataSource(this)),
                    this,
                    it
                )
            )[ContentViewModel::class.java]

            navigationViewModel =
                ViewModelProvider(
                    this,
                    NavigationViewModelFactory(this)
                )[NavigationViewModel::class.java]

            // If the shared adapter is empty, the bar stays hidden until the childNodes observer
            // receives data. Otherwise the stored selection is reselected straight away.
            if (NavigationBar.sharedAdapter.items.isEmpty()) {
                binding.navigationBar.visibility = View.GONE
                navigationViewModel.getNavData()
            } else {
                binding.navigationBar.visibility = View.VISIBLE
                binding.navigationBar.itemSelected?.let { _selected ->
                    binding.navigationBar.selectItem(_selected, true)
                }

            }
        }

        // Without the group id extra, reading the lateinit property would throw
        // UninitializedPropertyAccessException, hence the guard.
        if (::contentViewModel.isInitialized) contentViewModel.isBusyLiveData.observe(this) {
            if (it)
                LoadingDialog.showLoading(supportFragmentManager)
            else
                LoadingDialog.hideLoading(supportFragmentManager)
        }

        // On recreation the fragment manager restores the existing ContentFragment. Adding another
        // one here would stack a duplicate.
        if (::contentViewModel.isInitialized && savedInstanceState == null) {
            showContentFragment()
        }
        if (::navigationViewModel.isInitialized) navigationViewModel.childNodes.observe(this) {

            // A null list returns early and leaves the bar as it was. A list is saved to the
            // session repository and shown, and the selection is reselected with false rather than
            // true.
            binding.navigationBar.setItems(it ?: return@observe)
            SessionRepository.getInstance().navNodes = it
            binding.navigationBar.visibility = View.VISIBLE
            binding.navigationBar.itemSelected?.let { _selected ->
                binding.navigationBar.selectItem(_selected, false)
            }
        }


        TraceMachine.exitMethod()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the PiP state with an empty group id and false when this activity is destroyed.
        PipManager.getInstance().updatePipState("", false)
    }

    override fun onResume() {
        super.onResume()
        val pipState = PipManager.getInstance().pipState
        // A non-null groupId means contentViewModel was created in onCreate. For example, current
        // group "A" with PiP group "A" refreshes, while PiP group "B" loads "B".
        if (pipState.isModePIP && pipState.groupId.isNotEmpty() && pipState.isUpdate) {
            val currentGroupId = groupId ?: return
            val pipGroupId = pipState.groupId

            if (currentGroupId == pipGroupId) {
                contentViewModel.refreshContent(pipGroupId)
            } else {
                contentViewModel.loadContent(pipGroupId)
            }
        }
    }

    /**
     * Each call replaces the frame's fragment and pushes one more back stack entry, which
     * onBackPressed counts. The tag is still null here, so the entry has no name.
     */
    private fun showContentFragment() {
        val fragment: Fragment = ContentFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(binding.contentFrame.id, fragment, null)
        ft.addToBackStack(fragment.tag)
        ft.commit()

        binding.navigationBar.itemSelected?.let { _selected ->
            binding.navigationBar.selectItem(_selected, true)
        }
    }

    override fun launchContent(
        groupId: String,
        language: LanguageOption,
        purchaseButton: PurchaseButtonInfo?,
        isPreview: Boolean
    ) {
        android.util.Log.d("ContentActivity", "playContent for groupId: $groupId isTrailer: $isPreview purchaseButton: $purchaseButton")
        // Closes any PiP activity before the player starts.
        PipManager.getInstance().closeActivityForPip(null)

        val intent = Intent(this, VODPlayerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("group_id", groupId)
        intent.putExtra("language", language)
        intent.putExtra("is_preview", isPreview)
        // The freemium button is used only when it is visible (1), has a non-empty token and this
        // is not a preview. A preview with the same button falls back to playButton.
        val button = if (purchaseButton?.playFreemiumButton?.visible == 1 &&
            !purchaseButton.playFreemiumButton?.paywayToken.isNullOrEmpty() && !isPreview
        ) {
            intent.putExtra("param_has_freemium_button", true)
            purchaseButton.playFreemiumButton
        } else {
            intent.putExtra("param_has_freemium_button", false)
            purchaseButton?.playButton
        }
        // With a null purchaseButton, or a null chosen button, no token extra is added.
        button?.let {
            intent.putExtra("payway_token", it.paywayToken)
        }
        vodPlayerLauncher.launch(intent)
    }

    override fun openSection(sectionId: String) {
        // Loads the new section and then pushes a fresh ContentFragment. Back later pops it
        // through the group history branch.
        contentViewModel.loadContent(sectionId)
        showContentFragment()
    }

    override fun showItemAt(talentItem: TalentItem, index: Int) {
        // A new dialog is built for every call, carrying the tapped talent and its index.
        val talentDialogFragment = TalentDialogFragment(talentItem, index)
        talentDialogFragment.show(supportFragmentManager, "TalentDialogFragment")
    }

    override fun onAssetSelected(series: Series, groupId: String) {
        seasonDialogFragment = SeasonsFragment(
            series,
            groupId,
            onItemClick = seasonSelectListener
        )
        seasonDialogFragment?.show(supportFragmentManager, "seasonDialog")
    }

   /**
    * The casts assume seriesLiveData holds a Series. A logged-in user gets a bookmark for the
    * found season, or for the first season if the id is missing. A guest gets the found season,
    * possibly null, written directly.
    */
   private val seasonSelectListener: (String) -> Unit = { seasonId ->
            contentViewModel.selectedIdLiveData.value = seasonId
            if (contentViewModel.userSession.currentUser != null) {
                val _season = (contentViewModel.seriesLiveData.value as Series).let { series ->
                    series.findSeasonById(seasonId) ?: series.seasons[DEFAULT_VALUE]
                }
                contentViewModel.loadUserBookmark(_season)
            } else {
                contentViewModel.userBookmarkLiveData.value = (contentViewModel.seriesLiveData.value as Series).findSeasonById(seasonId)
            }
            seasonDialogFragment?.dismiss()
        }


    override fun onPlanSelected(purchaseButton: PurchaseButtonInfo, groupId: String) {
        android.util.Log.d("ContentActivity", "showOfferDetail for groupId: $groupId ")
        // With no button list, nothing launches. The buttons are copied into an ArrayList so the
        // list can travel as a single extra.
        val buttonsArray = purchaseButton.listButtons?.buttons ?: return
        val bundle = ArrayList<ButtonInfo>()
        bundle.addAll(buttonsArray)
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("extra_type_fragment", "INCLUDES")
        intent.putExtra("extra_group_id", groupId)
        intent.putExtra("extra_button_list", bundle)
        intent.putExtra("extra_access_code_enable", purchaseButton.accessCode?.enabled ?: false)
        // The payment screen reuses the player launcher, so its result also reaches
        // ContentResultCallback.
        vodPlayerLauncher.launch(intent)
    }

    override fun getLanguagePref(): String? {
        val dataStore = LocalSettings.getInstance(this)
        var mSessionId: String? = null
        // A logged-in user gets a key built per user, so each account keeps its own VOD language.
        // Guests share the plain key.
        val actionKey: String = if (SessionRepository.getInstance().currentUser != null) {
            UserKeyBuilder.build(
                SessionRepository.getInstance().currentUser!!,
                StringBuilder("vod_language")
            )
        } else {
            "vod_language"
        }
        // Blocks the calling thread until the load finishes. A failed load leaves null, and a
        // missing value gives the empty default.
        runBlocking {
            val value =
                runCatching { dataStore.load(actionKey, defaultValue = "") }

            if (value.isSuccess) {
                mSessionId = value.getOrNull()
            }
        }
        return mSessionId
    }

    override fun refresh() {
        // Closing the dialog acts like a back press. Retry does nothing.
        ErrorDialog.show(
            supportFragmentManager,
            title = null,
            message = null,
            listener = object : ErrorDialogListener {
                override fun onDismiss() {
                    onBackPressed()
                }

                override fun onRetry() {
                }
            },
            confirmText = getString(R.string.close),
            cancelText = null,
            false

        )

    }

    override fun getActivityLauncher(): ActivityResultLauncher<Intent> {
        // Lets fragments start activities through the same launcher, so their results reach
        // ContentResultCallback too.
        return vodPlayerLauncher
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are reported in pairs to the monitor, matching the activity's visible
        // lifetime.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

    // Required by TraceFieldInterface; no trace is kept.
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onBackPressed() {
        // A visible fragment other than the content fragment is removed and the header is shown
        // again. Otherwise the activity closes at the last entry, or else steps back through the
        // group history. The dispatcher always runs afterwards.
        val fragment = supportFragmentManager.findFragmentById(binding.contentFrame.id)
        // An overlay fragment counts only while visible. Removing it skips the history logic.
        if (fragment != null && fragment.isVisible && fragment !is ContentFragment) {
            val ft = supportFragmentManager
                .beginTransaction()
            ft.remove(fragment)
            ft.commit()
            binding.headerContainer.visibility = View.VISIBLE
        } else if (supportFragmentManager.backStackEntryCount == 1) {

            if (openedFromNavigation) {
                val intent = Intent(this, NavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        } else {
            if (fragment is ContentFragment) {
                // The size check avoids NoSuchElementException from removeLast on an empty list.
                if(contentViewModel.groupHistory.size > 0){
                    contentViewModel.groupHistory.removeLast()
                }
                // With history [A, B], B is dropped and A reloads. With only [A], the list empties
                // and "" is loaded.
                val groupId = if (contentViewModel.groupHistory.size > 0) contentViewModel.groupHistory.last() else ""
                contentViewModel.loadContent(groupId ?: "")
            }
        }
        onBackPressedDispatcher.onBackPressed()
    }


    companion object {
        /**
         * Season index used when findSeasonById finds no match: the first season.
         */
        const val DEFAULT_VALUE = 0
    }

}
