/*
 * Hosts the main navigation screen: it builds the base layout, wires the navigation bar and
 * several view models, and swaps fragments in one content frame as navigation data arrives.
 * getNavData leads to childNodes, setNavigationItems passes the starting node to onNodeSelected,
 * and the ribbons observer shows a grid or ribbons fragment for whatever root node is current,
 * tagged and back-stacked by node code. Key events pass through dispatchKeyEvent, which tracks
 * held keys and publishes long-press releases to lastKeyEvent for NavigationKeyHandler. For a
 * signed-in user it also preloads favorites, preferences and PIN data and loads reminders, and it
 * picks a welcome ticker variant. HomeLoadState.loaded is shared state, reset in onCreate and
 * onDestroy.
 */
package com.alrarix.cv_adrtv.navigation.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import coil.load

import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.TraceMachine

import app.preload.PreloadUserDataManager
import app.preload.PreloadUserRepositoryImp
import app.preload.loadPelnoDexData
import app.preload.loadProfileSubPreferences
import app.preload.loadUserFavorites
import navigation.data.PreloadUserDataSource

import app.navigation.viewmodel.EpgMenuCoroutine
import app.navigation.viewmodel.EpgVersionCoroutine
import app.navigation.viewmodel.ItemRibbonViewModel
import app.navigation.viewmodel.NavigationViewModel
import app.navigation.viewmodel.NavigationViewModelFactory
import app.navigation.viewmodel.KeyEventViewModel
import app.navigation.viewmodel.KeyEventViewModelFactory
import app.navigation.NavigationClickListener
import app.navigation.NavigationItemListener
import app.navigation.FragmentBackStackListener
import app.navigation.NavigationBackPressHandler
import app.navigation.NavigationKeyHandler
import app.navigation.PreloadUserDataCallback
import app.navigation.GridFragment
import app.content.ChildNode
import autoscroll.findItem
import autoscroll.isFlagEnabled
import app.weltator.TickerViewModel
import app.weltator.TickerViewModelFactory
import app.weltator.DismissTickerAction
import app.galnorel.PressAndHoldViewModel
import app.galnorel.PressAndHoldViewModelFactory
import app.recordstorage.RecordStorageView
import app.recordstorage.RecordStorageFragment
import app.suspended.SuspendedAccountManager
import app.config2.SessionRepository
import app.config.AppConfig
import app.config.AlertAutoHideTime
import app.closedialog.CloseAppDialogFragment
import app.pelnodex.PinRepositoryImpl
import pelnodex.remote.PinDataSource
import app.contentlabel.dpToPx
import app.contentlabel.dpToPxFloat
import app.binding.ActivityBaseBinding
import app.session2.PipManager
import home.HomeLoadState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@Instrumented
class NavigationActivity : FragmentActivity(), RecordStorageView {
    companion object {
        const val defaultIndex: Int = 0
    }

    lateinit var binding: ActivityBaseBinding
    lateinit var navigationViewModel: NavigationViewModel
    lateinit var preloadUserDataManager: PreloadUserDataManager
    lateinit var suspendedAccountManager: SuspendedAccountManager
    lateinit var welcomeSnackBarVM: TickerViewModel
    lateinit var gridFilterSnackBarVM: PressAndHoldViewModel
    lateinit var dispatchKeyEventVM: KeyEventViewModel
    /**
     * Node taken from the launching intent, used as the starting node in place of the first
     * navigation node; null when the extra is absent.
     */
    var homeWithNode: ChildNode? = null

    /**
     * When true, the next key event skips long-press tracking once and is passed straight on; the
     * flag is cleared on that event.
     */
    var consumeNextKeyEvent = false

    val navigationViewModelLazy by viewModels<ItemRibbonViewModel>()

    /**
     * Session singleton captured when the activity object is constructed.
     */
    val appSession = SessionRepository.getInstance()

    /**
     * Runs at construction: creates the shared PipManager the first time and reuses it afterwards.
     */
    var appStateHolder: PipManager = run {
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        PipManager.instance!!
    }

    /**
     * RecordStorage
     */

    override fun isReady(): Boolean = supportFragmentManager.findFragmentByTag(RecordStorageFragment.TAG) != null

    /**
     * With false, removes the record storage fragment using commitAllowingStateLoss, so it also
     * works after state is saved. With true, it adds the fragment only when recording is selected
     * for the country and a user is signed in. Otherwise nothing changes. replace keeps at most
     * one fragment under the tag.
     */
    override fun setReady(z: Boolean) {
        val fragmentManager = supportFragmentManager
        if (!z) {
            fragmentManager.findFragmentByTag(RecordStorageFragment.TAG)?.let { p2 ->
                fragmentManager.beginTransaction().also { p3 ->
                    p3.remove(p2)
                    p3.commitAllowingStateLoss()
                }
            }
        } else if (appSession.getSdk().getRecordingSettings(appSession.country).selected.let { appSession.currentUser != null && it }) {
            val recordStorageFragment = RecordStorageFragment()
            fragmentManager.beginTransaction().also { p3 ->
                p3.replace(binding.contentRecordStorage.id, recordStorageFragment, RecordStorageFragment.TAG)
                p3.commit()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var consumed = false
        // keyEvents is left untouched on this path.
        if (this.consumeNextKeyEvent) {
            this.consumeNextKeyEvent = false
            return super.dispatchKeyEvent(event)
        } else{
            // A key released after repeating is reported as a long press and consumed
            if (dispatchKeyEventVM.keyEvents.value == null) {
                // Whatever event arrives while nothing is tracked is stored, whatever its action.
                dispatchKeyEventVM.keyEvents.value = event
            } else if (dispatchKeyEventVM.keyEvents.value?.keyCode == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                dispatchKeyEventVM.keyEvents.value = event
            } else if (dispatchKeyEventVM.keyEvents.value?.keyCode == event.keyCode && (dispatchKeyEventVM.keyEvents.value?.repeatCount
                    ?: 0) >= 1 && event.action == KeyEvent.ACTION_UP
            ) {
                dispatchKeyEventVM.keyEvents.value = null
                dispatchKeyEventVM.lastKeyEvent.value = event
                consumed = true
            } else {
                // A different key, or an UP after an unrepeated DOWN, resets tracking and is
                // dispatched normally.
                dispatchKeyEventVM.keyEvents.value = null
            }
            if (!consumed) {
                return super.dispatchKeyEvent(event)
            }
        }
        // Reached only for a consumed long-press release.
        return true
    }

    /**
     * IPTELMEX opens onboarding with init_view "complete". SUBSCRIPTIONS opens payment on the plan
     * selector. Null or any other value opens nothing, and the ticker is dismissed in every case.
     */
    fun onWelcomeSnackBarAction() {
        when (welcomeSnackBarVM.selectedOption.value) {
            TickerViewModel.TickerVariant.IPTELMEX -> {
                val intent = Intent(this, OnboardingActivity::class.java)
                intent.putExtra("init_view", "complete")
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            TickerViewModel.TickerVariant.SUBSCRIPTIONS -> {
                val paymentIntent = Intent(this, PaymentActivity::class.java)
                paymentIntent.putExtra("extra_type_fragment", "PLAN_SELECTOR")
                paymentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(paymentIntent)
            }
            else -> {}
        }
        welcomeSnackBarVM.dismissTicker()
    }

    override fun onBackPressed() {
        // Fragment history is handed to the back-pressed dispatcher. Only at the root screen is
        // the close dialog shown.
        if (supportFragmentManager.backStackEntryCount > 0) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            // One shared dialog instance is created once and reused for every close request.
            if (CloseAppDialogFragment.instance == null) {
                CloseAppDialogFragment.instance = CloseAppDialogFragment()
            }
            val dialog = CloseAppDialogFragment.instance!!
            dialog.show(supportFragmentManager, CloseAppDialogFragment.TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing opened here is closed by exitMethod at the end of onCreate.
        TraceMachine.startTracing("NavigationActivity")
        TraceMachine.enterMethod(null, "NavigationActivity#onCreate", null)
        super.onCreate(savedInstanceState)

        binding = ActivityBaseBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Its periodic check is removed again in onDestroy.
        suspendedAccountManager = SuspendedAccountManager(this)
        suspendedAccountManager.start()
        binding.navigationBar.setNavigationBarActions(NavigationClickListener(this))
        binding.navigationBar.setNavigationItemActions(NavigationItemListener(this))

        val backStackListener = FragmentBackStackListener(supportFragmentManager, this)
        supportFragmentManager.addOnBackStackChangedListener(backStackListener)

        // Static hook on the bar, holding a handler bound to this activity.
        NavigationBar.closeAction = NavigationBackPressHandler(this)

        homeWithNode = intent.getParcelableExtra("extra_home_with_node")

        val navVersion = SessionRepository.getInstance().getSdk()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            36.dpToPxFloat(this).dpToPx(this)
        )
        params.marginStart = 88.dpToPxFloat(this).dpToPx(this)
        params.marginEnd = 137.dpToPxFloat(this).dpToPx(this)
        params.gravity = Gravity.CENTER_VERTICAL
        binding.logoIv.layoutParams = params
        // Logo URL comes from the SDK asset lookup and is loaded with Coil.
        binding.logoIv.load(navVersion.getAsset("claro_logo_red_white"))
        navigationViewModel =
            ViewModelProvider(
                this,
                NavigationViewModelFactory(this)
            )[NavigationViewModel::class.java]
        welcomeSnackBarVM =
            ViewModelProvider(
                this,
                TickerViewModelFactory(this)
            )[TickerViewModel::class.java]
        gridFilterSnackBarVM =
            ViewModelProvider(
                this,
                PressAndHoldViewModelFactory()
            )[PressAndHoldViewModel::class.java]
        dispatchKeyEventVM =
            ViewModelProvider(
                this,
                KeyEventViewModelFactory()
            )[KeyEventViewModel::class.java]
        // Favorites and profile sub-preferences load in separate coroutines on the activity
        // lifecycle scope, with no order between them.
        if (appSession.currentUser != null) {
            val pandaRepository = PreloadUserDataSource(this)
            preloadUserDataManager = PreloadUserDataManager(PreloadUserRepositoryImp(pandaRepository), this.lifecycleScope, appSession)
            preloadUserDataManager.scope.launch { preloadUserDataManager.loadUserFavorites() }
            preloadUserDataManager.scope.launch { preloadUserDataManager.loadProfileSubPreferences(this@NavigationActivity) }
        }

        // A null node list is ignored.
        navigationViewModel.childNodes.observe(this, { nodes ->
            setNavigationItems(nodes ?: return@observe)
        })

        navigationViewModel.ribbonsLiveData.observe(this, { ribbons ->
            val rootNode = navigationViewModel.rootNode.value
            if (rootNode != null) {
                // A missing app behaviour counts as layout 0, so only layoutId 2 selects the grid
                // and everything else gets ribbons.
                if ((rootNode.parseAppBehaviour()?.layoutId ?: 0) == 2) {
                    val childNode = navigationViewModel.rootNode.value!!
                    // The grid loads the first module with a carrousel (the CATEGORIES module the
                    // merge puts first has none); first() throws if no module has one.
                    val module = ribbons!!.modules.modules.first { it.components.findComponent(3) != null }
                    val previusFragment = supportFragmentManager.findFragmentById(binding.contentFrame.id)
                    // If the frame already shows this node's fragment, nothing is rebuilt, so
                    // repeated emissions for one node do not stack duplicates.
                    if (previusFragment?.tag != childNode.code) {
                        // Drops this node's older back-stack entry and everything above it before
                        // pushing a fresh one.
                        this.popBackStackTo(childNode.code)
                        val fragment = GridFragment(
                            category = childNode,
                            categories = (findItem(childNode.code, navigationViewModel.childNodes.value)?.children)
                                ?.filter { isFlagEnabled(it) } ?: emptyList(),
                            module = module)
                        supportFragmentManager.beginTransaction().also { ft ->
                            ft.replace(binding.contentFrame.id, fragment, childNode.code)
                            ft.addToBackStack(childNode.code)
                            ft.commit()
                        }
                    }
                } else {
                    val node = navigationViewModel.rootNode.value!!
                    val fragment = supportFragmentManager.findFragmentById(binding.contentFrame.id)
                    if (fragment?.tag != node.code) {
                        this.popBackStackTo(node.code)
                        val ribbonsFragment = RibbonsFragment.newInstance(ribbons, node, false)
                        supportFragmentManager.beginTransaction().also { ft ->
                            ft.replace(binding.contentFrame.id, ribbonsFragment, node.code)
                            // The very first fragment, into an empty frame, is not back-stacked,
                            // so back at home reaches the close dialog branch of onBackPressed.
                            if (fragment != null) {
                                ft.addToBackStack(node.code)
                            }
                            ft.commit()
                            // onLoaded runs once, on the first home display, then is cleared;
                            // loaded stays true until reset.
                            if (!HomeLoadState.loaded) {
                                HomeLoadState.onLoaded?.invoke()
                                HomeLoadState.onLoaded = null
                            }
                            HomeLoadState.loaded = true
                        }
                    }
                }
            }
        })

        // Each emission always pushes a new ribbons fragment with the flag set to true, without
        // the tag check used above. It throws if rootNode is null.
        navigationViewModel.navLevels.observe(this) { drillUp ->
            drillUp?.let { ribbons ->
                val node = navigationViewModel.rootNode.value!!
                val fragment = RibbonsFragment.newInstance(ribbons, node, true)
                supportFragmentManager.beginTransaction().also { ft ->
                    ft.replace(binding.contentFrame.id, fragment, node.code)
                    ft.addToBackStack(node.code)
                    ft.commit()
                }
            }
        }

        welcomeSnackBarVM.visible.observe(this) { visible ->
            if (visible) {
                val tickerViewModel = welcomeSnackBarVM
                // The loading flag stays true, so the auto-hide timer starts only once however
                // often visible turns true.
                if (tickerViewModel.loading.value != true) {
                    tickerViewModel.loading.value = true
                    // Auto-hide delay in minutes per region, with a "default" fallback
                    val context = tickerViewModel.context
                    val region = SessionRepository.getInstance().country
                    val preferencesFlow = AppConfig.getInstance(context).metadataFlow
                    // Waits on the main thread for the first metadata value.
                    val alertAutoHideTimes = runBlocking { preferencesFlow.first() }.alertAutoHideTime
                    val type = object : TypeToken<Map<String, AlertAutoHideTime>>() {}.type
                    val map: Map<String, AlertAutoHideTime> =
                        GsonInstrumentation.fromJson(Gson(), alertAutoHideTimes.ifEmpty { "{}" }, type)
                    // Region entry first, then "default", then a fresh AlertAutoHideTime. For
                    // example, a region time of 2 gives 2 × 60000 = 120000 ms, and a null time
                    // gives 0. An empty config string parses as an empty map.
                    val minutes = (map[region] ?: map.getOrDefault("default", AlertAutoHideTime())).time
                    val autoHideMillis = (minutes ?: 0) * 60000
                    tickerViewModel.analytics.start(autoHideMillis.toLong(), tickerViewModel.analytics.tickInterval)
                    tickerViewModel.analytics.onFinish = DismissTickerAction(tickerViewModel)
                }
            }
            binding.welcomeSnackBar.visibility = if (visible) View.VISIBLE else View.GONE
            // Compose content is set again on every emission with the current visibility.
            binding.welcomeSnackBar.setContent {
                WelcomeSnackBarContent(visible, this)
            }
        }

        gridFilterSnackBarVM.visible.observe(this) { visible ->
            binding.gridFilterSnackBar.visibility = if (visible) View.VISIBLE else View.GONE
            binding.gridFilterSnackBar.setContent {
                RecordingBannerContent(isVisible = visible)
            }
        }

        // lastKeyEvent is set only by the long-press release path in dispatchKeyEvent.
        dispatchKeyEventVM.lastKeyEvent.observe(this, Observer(NavigationKeyHandler(this)))
        // Both EPG coroutines run on the view model's scope, not the activity's lifecycle scope.
        navigationViewModel.viewModelScope.launch { EpgMenuCoroutine(navigationViewModel)() }
        val epgVersionCallback = PreloadUserDataCallback(this)
        navigationViewModel.viewModelScope.launch { EpgVersionCoroutine(navigationViewModel, epgVersionCallback)() }
        // Starts the load that feeds childNodes and, through setNavigationItems, the ribbons
        // observer.
        navigationViewModel.getNavData()
        if (appSession.currentUser != null){
            // Reuses the manager from the earlier signed-in block when it exists, so the lateinit
            // is never read uninitialized.
            if (!::preloadUserDataManager.isInitialized) {
                val pandaRepository = PreloadUserDataSource(this)
                preloadUserDataManager = PreloadUserDataManager(PreloadUserRepositoryImp(pandaRepository), this.lifecycleScope, appSession)
            }

            // Throws if the application context has not been set.
            val pelnoDexRepo = PinRepositoryImpl(PinDataSource(ClaroApplication.appContext!!))
            val manager = preloadUserDataManager
            manager.scope.launch { pelnoDexRepo.loadPelnoDexData(manager) }
        }

        if (appSession.currentUser != null) {
            if (TVReminderManager.instance == null) {
                TVReminderManager.instance = TVReminderManager()
            }
            // A later activity creation only refreshes reminders, 5 s later on this thread's
            // looper. The first one stores this context, marks the manager initialized and loads
            // reminders on the IO dispatcher in GlobalScope.
            if (TVReminderManager.instance!!.isInitialized) {
                if (TVReminderManager.instance == null) {
                    TVReminderManager.instance = TVReminderManager()
                }
                val reminderManager = TVReminderManager.instance!!
                Handler().postDelayed({ reminderManager.refreshReminders() }, 5000L)
            } else {
                if (TVReminderManager.instance == null) {
                    TVReminderManager.instance = TVReminderManager()
                }
                TVReminderManager.instance!!.context = this
                if (TVReminderManager.instance == null) {
                    TVReminderManager.instance = TVReminderManager()
                }
                val reminderManager = TVReminderManager.instance!!
                reminderManager.isInitialized = true
                GlobalScope.launch(Dispatchers.IO) { reminderManager.loadReminders() }
            }
        } else {
            if (TVReminderManager.instance == null) {
                TVReminderManager.instance = TVReminderManager()
            }
            // With no signed-in user, all reminders are cancelled.
            TVReminderManager.instance!!.cancelAll()
        }

        // Decides which welcome ticker, if any, is shown to the current user
        if (welcomeSnackBarVM.user == null) {
            // No user means the ticker is marked dismissed and never shown.
            welcomeSnackBarVM.dismissed.value = true
        } else if (welcomeSnackBarVM.dismissed.value != true) {
            // An invalid email takes precedence and shows the IPTELMEX variant. Setting visible
            // triggers the observer above, which starts the auto-hide timer.
            if (!welcomeSnackBarVM.user!!.validEmail) {
                welcomeSnackBarVM.selectedOption.value = TickerViewModel.TickerVariant.IPTELMEX
                welcomeSnackBarVM.dismissed.value = false
                welcomeSnackBarVM.visible.value = true
            } else {
                val activeSubscriptions = welcomeSnackBarVM.user!!.hasSubscriptions
                // Only a subscription count of exactly 0 shows the SUBSCRIPTIONS variant; null or
                // non-zero dismisses the ticker.
                if (activeSubscriptions == null || activeSubscriptions != 0) {
                    welcomeSnackBarVM.dismissed.value = true
                } else {
                    welcomeSnackBarVM.selectedOption.value = TickerViewModel.TickerVariant.SUBSCRIPTIONS
                    welcomeSnackBarVM.dismissed.value = false
                    welcomeSnackBarVM.visible.value = true
                }
            }
        }
        // LiveData observers receive values only once the activity is started, so this reset
        // happens before the ribbons observer can first set loaded.
        HomeLoadState.loaded = false
        TraceMachine.exitMethod()
    }

    /**
     * Stops the suspended-account check, resets the home flag and empties the shared bar adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        suspendedAccountManager.handler.removeCallbacks(suspendedAccountManager.checkTask)
        HomeLoadState.loaded = false
        val itemAdapter = NavigationBar.sharedAdapter
        // Clears the bar's items, which the shared adapter would otherwise keep after destroy.
        itemAdapter.items.clear()
    }

    /**
     * Refreshes recordings only when the record storage fragment exists and its count is known and
     * above zero.
     */
    override fun reset() {
        supportFragmentManager.findFragmentByTag(RecordStorageFragment.TAG)?.let {
            val viewModel = (it as RecordStorageFragment).viewModel
            viewModel.recordingsCount.value?.let { count ->
                if (count > 0) {
                    viewModel.viewModelScope.launch { viewModel.refreshRecordings() }
                }
            }
        }
    }

    /**
     * Pops the first entry named tag and every entry above it. Entries [A, B, C, D] with tag B
     * give index 1, and the loop runs 4 − 1 = 3 times. popBackStack is asynchronous, so the count
     * does not shrink during the loop. An unknown tag pops nothing.
     */
    fun popBackStackTo(tag: String) {
        val fragmentManager = supportFragmentManager
        val entries = ArrayList<FragmentManager.BackStackEntry>()
        for (i in 0 until fragmentManager.backStackEntryCount) {
            entries.add(fragmentManager.getBackStackEntryAt(i))
        }
        val index = entries.indexOfFirst { it.name == tag }
        if (index >= 0) {
            for (i in index until (fragmentManager.backStackEntryCount)) {
                fragmentManager.popBackStack()
            }
        }
    }

    /**
     * Hides the header image: run when a screen has no header, its image failed to load, or
     * profile settings open.
     */
    fun registerConfigChange() {
        binding.header.root.visibility = View.GONE
    }

    /**
     * Throws on an empty list when no homeWithNode was given. Only a level-1 node is highlighted
     * in the bar, but any starting node is passed to onNodeSelected. The bar is made visible only
     * after its items are set.
     */
    fun setNavigationItems(nodes: List<ChildNode>) {
        binding.navigationBar.setItems(nodes)
        appSession.setNavNodes(nodes)
        val node = homeWithNode ?: nodes[0]
        if (node.level == 1) {
            binding.navigationBar.selectItem(node, true)
        }
        navigationViewModel.onNodeSelected(node)
        binding.navigationBar.visibility = View.VISIBLE
    }

    /**
     * Reports the start to the application state monitor used by the instrumentation agent; onStop
     * reports the matching stop.
     */
    public override fun onStart() {
        super.onStart()
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    public override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }
}
