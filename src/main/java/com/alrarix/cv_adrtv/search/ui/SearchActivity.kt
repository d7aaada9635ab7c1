/*
 * Hosts the search screen. onCreate inflates the layout, builds a SearchViewModel from a remote
 * source and repository, and puts a SearchFragment into the content frame. As the SearchEvents
 * receiver, it turns each callback into navigation: purchase opens PaymentActivity, a submitted
 * search or a play request goes through contentLauncher, a lineup item opens TVPlayerActivity, and
 * a talent group opens a dialog. onResume reads the search state held by the view model, so it
 * depends on onCreate having assigned it.
 */
package com.alrarix.cv_adrtv.search.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.binding.ContentFrameBinding
import app.catalog.ButtonInfo
import app.catalog.PurchaseButtonInfo
import app.catalog.model.LanguageOption
import app.content.Event
import app.epg.Role
import app.search.remote.SearchRemoteSource
import app.search.viewmodel.SearchEvents
import app.search.viewmodel.SearchResultCallback
import app.search.viewmodel.SearchViewModel
import app.search.viewmodel.SearchViewModelFactory
import app.session2.PipManager
import app.ui.fragment.SearchFragment
import app.ui.fragment.TalentFragment
import app.data.SearchDataRepositoryImp
import channel.Channel
import channel.PaywayLinealChannel
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

@Instrumented
class SearchActivity : FragmentActivity(), SearchEvents, TraceFieldInterface {

    /**
     * Registered as a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. Results from ContentActivity and VODPlayerActivity are
     * handed to SearchResultCallback, which is built with this activity.
     */
    private val contentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SearchResultCallback(this)
    )

    /**
     * Assigned only in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Null until onCreate builds it. No code in this class sets it back to null.
     */
    private var binding: ContentFrameBinding? = null

    public override fun onResume() {
        super.onResume()
        // Bookmarks reload on every resume. Non-empty predictive results win over the ranking
        // results. If both are empty, nothing is loaded. searchViewModel is assigned in onCreate, which
        // always runs before this.
        if (searchViewModel.predictiveResults.isNotEmpty()) {
            // Talent results take priority over the predictive ones. Without them, only the entry
            // at DEFAULT_POSITION (index 0) is reloaded.
            if (searchViewModel.talentResults.isNotEmpty()) {
                // A copy: the reload adds to talentResults while it walks the list it is given.
                searchViewModel.getBookmarkTalent(searchViewModel.talentResults.toList())
            } else {
                // The isNotEmpty check above guarantees that index 0 exists.
                searchViewModel.getBookmark(searchViewModel.predictiveResults[DEFAULT_POSITION])
            }
        } else if (searchViewModel.searchContents.isNotEmpty()) {
            searchViewModel.getBookmark(searchViewModel.searchContents)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the whole creation falls inside the trace that
        // exitMethod closes at the end.
        TraceMachine.startTracing("SearchActivity")
        // Enter the trace once; if the field is missing, continue without it
        try {
            TraceMachine.enterMethod(null, "SearchActivity#onCreate", null)
        } catch (e: NoSuchFieldError) {
        }
        super.onCreate(savedInstanceState)

        // Inflated with no parent. The root is then cast to ConstraintLayout, which throws
        // ClassCastException if the layout's root is any other type.
        val view = layoutInflater.inflate(R.layout.activity_search, null, false)
        val contentFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.content_frame)
        // A missing content_frame fails fast, and the message names the missing resource instead
        // of failing later on a null view.
        if (contentFrame == null) {
            val resourceName = view.resources.getResourceName(R.id.content_frame)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val root = view as ConstraintLayout
        binding = ContentFrameBinding(root, contentFrame)
        setContentView(root)


        val remoteSource = SearchRemoteSource(this)
        val repo = SearchDataRepositoryImp(remoteSource)
        val factory = SearchViewModelFactory(this, repo, this)
        // ViewModelProvider returns the existing SearchViewModel for this activity when one
        // survives a configuration change. In that case the factory is not used again.
        searchViewModel = ViewModelProvider(this, factory)[SearchViewModel::class.java]

        val fragment = SearchFragment()
        val transaction = supportFragmentManager.beginTransaction()

        // Runs on every creation, including a recreation with saved state. A SearchFragment
        // restored by the fragment manager is therefore replaced by a fresh one.
        transaction.replace(binding!!.contentFrame.id, fragment, null)
        transaction.commit()

        TraceMachine.exitMethod()
    }



    override fun onPurchaseRequested(
        btnResponse: PurchaseButtonInfo,
        providerCode: String,
        groupId: String
    ) {
        val intent = Intent(this, PaymentActivity::class.java)

        // Both levels are nullable. If either is null, no button list extra is sent. Otherwise the
        // buttons are copied into a concrete ArrayList for the intent.
        if (btnResponse.listButtons != null && btnResponse.listButtons!!.buttons != null) {
            val buttonList = ArrayList<ButtonInfo>()
            buttonList.addAll(btnResponse.listButtons!!.buttons!!)
            intent.putExtra("extra_button_list", buttonList)
        }
        intent.putExtra("extra_type_fragment", "PLAN_SELECTOR_TV")
        intent.putExtra("extra_content_is_live", true)
        // A missing accessCode sends false.
        intent.putExtra(
            "extra_access_code_enable",
            btnResponse.accessCode?.enabled ?: false
        )
        intent.putExtra("extra_group_id", groupId)
        intent.putExtra("extra_provider", providerCode)

        startActivity(intent)
    }

    override fun onSearchSubmitted(groupId: String) {
        val intent = Intent(this, ContentActivity::class.java)
        intent.putExtra("extra_init_by_search", true)
        intent.putExtra("extra_group_id", groupId)
        contentLauncher.launch(intent, null)
    }

    override fun onPlayContent(groupId: String, purchaseButtonInfo: PurchaseButtonInfo, selectedLang: LanguageOption?) {
        // Lazily creates the shared PipManager if none exists. This method passes false to
        // closeActivityForPip, while onLineUpItemSelected passes true.
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        val pipManager = PipManager.instance
        pipManager!!.closeActivityForPip(false)
        val intent = Intent(this, VODPlayerActivity::class.java)
        intent.putExtra("group_id", groupId)
        intent.putExtra("is_preview", false)
        // The freemium button wins only if it is visible (visible == 1) and has a non-empty payway
        // token. For example, visible 1 with an empty token falls back to playButton and sets the
        // flag to false.
        val playButton = if (purchaseButtonInfo.playFreemiumButton?.visible == 1 &&
            purchaseButtonInfo.playFreemiumButton?.paywayToken?.isNotEmpty() == true
        ) {
            intent.putExtra("param_has_freemium_button", true)
            purchaseButtonInfo.playFreemiumButton
        } else {
            intent.putExtra("param_has_freemium_button", false)
            purchaseButtonInfo.playButton
        }

        // playButton can be null, in which case the token extra is sent as null.
        intent.putExtra("payway_token", playButton?.paywayToken)
        intent.putExtra("language", selectedLang)
        contentLauncher.launch(intent, null)
    }

    /**
     * The dialog's data travels through static fields on TalentFragment, so they must be set
     * before show is called. A single shared instance is reused for every group.
     */
    override fun onGroupLoaded(groupId: String, title: String, items: List<Role>) {
        TalentFragment.title = title
        TalentFragment.items = items
        if (TalentFragment.currentInstance == null) {
            TalentFragment.currentInstance = TalentFragment()
        }
        TalentFragment.currentInstance!!.show(
            supportFragmentManager,
            "TalentDialogFragment"
        )
    }

    override fun onLineUpItemSelected(
        currentChannel: Channel,
        futureEvent: Event?,
        linealChannel: PaywayLinealChannel?
    ) {
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        val pipManager = PipManager.instance
        // The flag differs from the one passed in onPlayContent.
        pipManager!!.closeActivityForPip(true)

        val intent = Intent(this, TVPlayerActivity::class.java)
        intent.putExtra("extra_channel_group", currentChannel)
        intent.putExtra("extra_payway_lineal_channel", linealChannel)

        // The future event extra is added only when an event was given, so the player sees no key
        // rather than a null value.
        if (futureEvent != null) {
            intent.putExtra("extra_future_event", futureEvent)
        }

        startActivity(intent)
    }

    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        super.onStart()
        // Reports the start to the application state monitor. onStop reports the matching stop.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

    companion object {
        /**
         * Index of the only predictive result that onResume reloads when there are no talent
         * results.
         */
        private const val DEFAULT_POSITION = 0
    }
}
