/*
 * Builds a pill-shaped horizontal bar holding a search button, a horizontally scrolling menu list
 * and an avatar button showing the current profile's image. The list is backed by one adapter kept
 * in the companion object, so every bar shares the same items, selection and listener. Callbacks
 * live in companion fields. Adapter events and dismissals first close the hosting screen through
 * closeScreen, then reach barActions or itemActions through runWhenReady, which runs them at once
 * or hands them to HomeLoadState until the home has loaded. The wrappers read the companion fields
 * only when they fire, so the latest values win, wherever they were set.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ApaConfiguration
import app.avatarmenu.ProfileSettingsFragment
import autoscroll.isFlagEnabled
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import com.bumptech.glide.Glide
import app.content.ChildNode
import com.alrarix.clarovideo_atv.databinding.ViewNavigationBarBinding
import app.details2.ClickDispatcher
import app.contentlabel.dpToPx
import app.contentlabel.dpToPxFloat
import app.contentlabel.scaledDp
import home.HomeLoadState
import navigation.menu.ActionInvoker
import navigation.menu.FocusAnimator
import navigation.menu.MenuCallback
import navigation.menu.NavBarFocusListener
import navigation.menu.NavigationAdapter
import navigation.menu.NavigationEvents
import navigation.menu.ScrollToItemRunnable
import navigation.menu.SearchClickListener
import app.session2.PipManager
import app.profile.ProfileProvider
import app.config2.SessionRepository
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CropTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornerTransformation
import java.util.Timer
import java.util.TimerTask

class NavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    val binding: ViewNavigationBarBinding

    private val sessionRepository = SessionRepository.getInstance()

    private val config: ApaConfiguration = sessionRepository.getSdk()
    private val profileProvider = ProfileProvider.getInstance(context)

    /**
     * Same instance for every NavigationBar, so changes to items, selectedItem and listener made
     * through one bar show in all of them.
     */
    private val adapter: NavigationAdapter = sharedAdapter
    /**
     * Starts as the raw barActions, but init replaces it through setNavigationBarActions with a
     * wrapper that adds the closing behaviour.
     */
    @JvmField var menuCallback: MenuCallback? = barActions
    /**
     * Creates the shared PipManager on first use and reuses it afterwards; closeScreen calls
     * destroyInstance on it when it leaves a content screen.
     */
    private var pipManager: PipManager = run {
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        PipManager.instance!!
    }

    /**
     * Bar height in pixels, derived from 64; it is also given to the list's height so the list
     * fills the bar vertically.
     */
    private val navBarHeight = 64.dpToPxFloat(context).dpToPx(context)

    init {
        // Inflates with this bar as the parent, so the layout's views are attached under it and
        // the lookups below can find them.
        LayoutInflater.from(context).inflate(com.alrarix.clarovideo_atv.R.layout.view_navigation_bar, this)
        val icAvatar = findViewById<ImageView>(R.id.ic_avatar)
        val icAvatarContainer = findViewById<RelativeLayout>(R.id.ic_avatar_container)
        val icAvatarMainContainer = findViewById<RelativeLayout>(R.id.ic_avatar_main_container)
        val icSearch = findViewById<ImageView>(R.id.ic_search)
        val icSearchContainer = findViewById<RelativeLayout>(R.id.ic_search_container)
        val icSearchMainContainer = findViewById<RelativeLayout>(R.id.ic_search_main_container)
        val rvItems = findViewById<RecyclerView>(R.id.rv_items)
        // The first view the inflated layout lacks, or 0 when all are present
        val missingId = when {
            icAvatar == null -> R.id.ic_avatar
            icAvatarContainer == null -> R.id.ic_avatar_container
            icAvatarMainContainer == null -> R.id.ic_avatar_main_container
            icSearch == null -> R.id.ic_search
            icSearchContainer == null -> R.id.ic_search_container
            icSearchMainContainer == null -> R.id.ic_search_main_container
            rvItems == null -> R.id.rv_items
            else -> 0
        }
        // A missing view throws and reports its resource name before any view is used. For
        // example, a layout without rv_items reports that ID.
        if (missingId != 0) {
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        // The binding is built by hand from the views found above, with this bar as its root.
        binding = ViewNavigationBarBinding(
            this,
            icAvatar,
            icAvatarContainer,
            icAvatarMainContainer,
            icSearch,
            icSearchContainer,
            icSearchMainContainer,
            rvItems
        )

        // Both setters run with the current companion values. This installs the wrapper
        // menuCallback and points the shared adapter's listener at this bar.
        setNavigationBarActions(barActions)
        setNavigationItemActions(itemActions)
        orientation = HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, navBarHeight)
        setPadding(
            10.dpToPxFloat(context).dpToPx(context),
            paddingTop,
            10.dpToPxFloat(context).dpToPx(context),
            paddingBottom
        )
        // With a 64 dp height, a 34 dp radius is more than half the height, so the ends draw fully
        // rounded.
        background = GradientDrawable().apply {
            cornerRadius = 34.dpToPxFloat(context).dpToPx(context).toFloat()
            setColor(ContextCompat.getColor(context, R.color.navigation_bar_background))
        }

        with(icSearchContainer!!) {
            setOnClickListener(SearchClickListener(this@NavigationBar, 0))
            onFocusChangeListener = FocusAnimator(this@NavigationBar, 0)
            setPadding(
                16.dpToPxFloat(context).dpToPx(context),
                paddingTop,
                16.dpToPxFloat(context).dpToPx(context),
                paddingBottom
            )
        }

        with(icSearchMainContainer!!) {
            setPadding(
                10.dpToPxFloat(context).dpToPx(context),
                6.dpToPxFloat(context).dpToPx(context),
                10.dpToPxFloat(context).dpToPx(context),
                6.dpToPxFloat(context).dpToPx(context)
            )
        }

        with(rvItems!!) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@NavigationBar.adapter
            updateLayoutParams<ViewGroup.LayoutParams> { height = navBarHeight }
            setPadding(
                paddingLeft,
                6.dpToPxFloat(context).dpToPx(context),
                18.dpToPxFloat(context).dpToPx(context),
                6.dpToPxFloat(context).dpToPx(context)
            )
        }

        with(icAvatarContainer!!) {
            setOnClickListener(ClickDispatcher(this@NavigationBar, 1))
            // Shows the current profile's image; with no profile, or a null userImage, it falls
            // back to the placeholder asset from the configuration.
            val defaultImgUrl = config.getAsset("home_anonymous_placeholder_img")
            val currentUserImgUrl = profileProvider.getCurrentProfile()?.userImage
            // 19 dp converted to pixels and truncated to an int for the rounded-corner transform.
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                19f,
                icAvatar!!.context.resources.displayMetrics
            ).toInt()
            // Center-crops to the view first and then rounds the cropped image's corners; the
            // reverse order would round corners that the crop then cuts away.
            Glide.with(icAvatar!!.context)
                .load(currentUserImgUrl ?: defaultImgUrl)
                .transform(CropTransformation(), RoundedCornerTransformation(cornerRadius))
                .into(icAvatar)
            onFocusChangeListener = NavBarFocusListener(this@NavigationBar)
            setPadding(
                5.dpToPxFloat(context).dpToPx(context),
                paddingTop,
                5.dpToPxFloat(context).dpToPx(context),
                paddingBottom
            )
        }

        with(icAvatarMainContainer!!) {
            setPadding(
                10.dpToPxFloat(context).dpToPx(context),
                6.dpToPxFloat(context).dpToPx(context),
                10.dpToPxFloat(context).dpToPx(context),
                6.dpToPxFloat(context).dpToPx(context)
            )
        }
    }

    /**
     * Reads the shared adapter's selection, so it reflects selections made through any bar.
     */
    val itemSelected: ChildNode?
        get() = adapter.selectedItem

    /**
     * Matches by code and does nothing on an empty list. Example: with codes [a, b, c] and b
     * selected, passing c gives index 2, rebinds rows 1 and 2, scrolls to 2 and calls
     * onItemSelected(2, c). An unknown code selects a at index 0.
     */
    fun selectItem(item: ChildNode, isBar: Boolean) {
        var index = adapter.items.indexOfFirst { it.code == item.code }
        // Fall back to the first item when the requested one is not in the list
        if (index == -1 && adapter.items.isNotEmpty()) index = 0
        if (index == -1) return

        val selectedItem = adapter.items[index]
        // Computed before selectedItem is replaced; afterwards it would find the new item instead
        // of the old one.
        val previousIndex = adapter.items.indexOfFirst { it.code == adapter.selectedItem?.code }
        val currentIndex = adapter.items.indexOfFirst { it.code == selectedItem.code }

        adapter.selectedItem = selectedItem
        adapter.notifyItemChanged(currentIndex)
        adapter.notifyItemChanged(previousIndex)

        // Only in the navigation activity does the menu-hidden event go straight to the companion
        // itemActions, skipping runWhenReady.
        if (context is NavigationActivity) {
            itemActions?.onMenuHidden()
        }

        // Posted so the scroll runs on the list's message queue after this call and the change
        // notifications above.
        binding.rvItems.post(ScrollToItemRunnable(this, index, isBar))
        // menuCallback is the wrapper from setNavigationBarActions, which forwards to barActions.
        menuCallback?.onItemSelected(index, selectedItem)
    }

    /**
     * Replaces the shared list with only the items that isFlagEnabled accepts. selectedItem is
     * left unchanged and may refer to an item that is no longer listed.
     */
    fun setItems(items: List<ChildNode>) {
        adapter.items.clear()
        adapter.items.addAll(
            items.filter { isFlagEnabled(it) }
        )
        adapter.notifyDataSetChanged()
    }

    /**
     * Stores actions in the companion and sets menuCallback to a wrapper. The wrapper reads
     * barActions each time it fires, so a later call from any bar changes where this bar forwards.
     */
    fun setNavigationBarActions(actions: MenuCallback?) {
        barActions = actions
        menuCallback = object : MenuCallback {
            // Closes the screen before forwarding the clear event.
            override fun onClear() {
                closeScreen()
                barActions?.onClear()
            }

            override fun onItemSelected(index: Int, item: ChildNode) {
                barActions?.onItemSelected(index, item)
            }

            override fun onDismiss() {
                // In a content screen, in content mode, with a signed-in user, dismissing opens
                // profile settings over the content frame instead of closing.
                if (context is ContentActivity && isContentMode && sessionRepository.currentUser != null) {
                    val activity = context as ContentActivity
                    val fragmentManager = activity.supportFragmentManager
                    val currentFragment = fragmentManager.findFragmentById(activity.binding.contentFrame.id)

                    // The tag check stops a second copy from being stacked when settings are
                    // already showing.
                    if (currentFragment?.tag == "ProfileSettingsFragment") {
                        return
                    }

                    // Added with a back-stack entry, so Back removes the settings fragment.
                    fragmentManager.commit {
                        add(activity.binding.contentFrame.id, ProfileSettingsFragment(), "ProfileSettingsFragment")
                        addToBackStack("ProfileSettingsFragment")
                    }
                } else {
                    // Otherwise the screen closes. 100 ms later, DelayedCloseTask runs on the
                    // Timer's background thread, not the main thread, and sends
                    // barActions.onDismiss through runWhenReady.
                    closeScreen()
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            try {
                                // run is called directly, so the TimerTask only supplies its body.
                                // The finally cancels the timer, so its thread stops even if the
                                // call throws.
                                DelayedCloseTask(this@NavigationBar).run()
                            } finally {
                                timer.cancel()
                            }
                        }
                    }, 100)
                }
            }
        }
    }

    fun setNavigationItemActions(actions: NavigationEvents?) {
        // Stored in the companion. ClaroApplication is updated only for non-null actions, so
        // passing null leaves its earlier value.
        itemActions = actions
        actions?.let { ClaroApplication.navigationItemActions = it }

        // Replaces the shared adapter's listener. Events from every bar then go to the bar that
        // called this last, and closeScreen uses that bar's context.
        adapter.listener = object : NavigationEvents {
            // Forwarding goes through runWhenReady, so it can wait for HomeLoadState after the screen
            // has already been closed.
            override fun onItemFocused(item: ChildNode) {
                // Focus and blur both close the screen first, then forward the same event to
                // itemActions.
                closeScreen()
                runWhenReady(SelectItemAction(item))
            }

            override fun onItemBlurred(item: ChildNode) {
                closeScreen()
                runWhenReady(ReselectItemAction(item))
            }

            // Does not close the screen; outside the navigation activity the event is dropped.
            override fun onMenuHidden() {
                if (context is NavigationActivity) {
                    itemActions?.onMenuHidden()
                }
            }

            override fun onMenuShown() {
                closeScreen()
                runWhenReady(NotifyDismissAction)
            }
        }
    }

    /** Finishes the hosting activity unless it is the navigation activity, then runs [closeAction]. */
    private fun closeScreen() {
        // In the navigation activity nothing is finished; only closeAction runs.
        if (context is NavigationActivity) {
            closeAction()
            return
        }

        // In content mode, a content screen destroys the PiP instance and finishes with RESULT_OK
        // plus extra_close_activity=true for whichever activity started it for a result. Any other
        // context must be a FragmentActivity, or the cast throws.
        if (isContentMode && context is ContentActivity) {
            pipManager.destroyInstance()
            with(context as Activity) {
                val result = Intent().apply { putExtra("extra_close_activity", true) }
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        } else {
            (context as FragmentActivity).finish()
        }

        closeAction()
    }

    /** Runs the action now when the home has loaded, otherwise leaves it pending. */
    internal fun runWhenReady(action: () -> Unit) {
        // If the home has not loaded, the action is wrapped in ActionInvoker and assigned to
        // HomeLoadState.onLoaded so it runs later.
        if (HomeLoadState.loaded) {
            action()
        } else {
            HomeLoadState.onLoaded = ActionInvoker(action)
        }
    }

    /**
     * The companion fields are state shared by every bar and are read at the moment each callback
     * fires.
     */
    companion object {
        internal val sharedAdapter = NavigationAdapter()
        var itemActions: NavigationEvents? = null
        var barActions: MenuCallback? = null
        /**
         * Decides whether onDismiss opens profile settings or closes, and how closeScreen finishes
         * a content screen.
         */
        var isContentMode: Boolean = false

        /**
         * Runs at the end of every closeScreen call; NoOpAction by default.
         */
        var closeAction: () -> Unit = NoOpAction
    }
}
