/*
 * Shows one navigation node's modules as Leanback rows and handles clicks, focus and delete
 * prompts on their cards. onActivityCreated reads the arguments and, outside the special list,
 * adds one placeholder row per module. It then starts a view-model load for each module, picking
 * the loader from the module's component types and passing a callback that carries the module and
 * its index. onRibbonLoaded builds an adapter through createRibbonAdapter and createPresenter,
 * then either replaces the row at the module's index or rebuilds the special list from
 * myContentRows. Later create, update and delete actions arrive through the ribbonUpdates observer
 * and edit the same rowAdapter. onPause and onResume stop and restart the auto-scroller and reload
 * ribbon items.
 */
package com.alrarix.cv_adrtv.navigation.ui

import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.Plugin
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.lifecycle.viewModelScope

import autoscroll.isFlagEnabled
import autoscroll.RowAutoScroller
import app.ribbon.EmptyRibbonPresenter
import app.ribbon.ImageCardViewHolder
import app.ribbon.MyListCardView
import app.ribbon.NavCategoryViewHolder as NodeCardViewHolder
import app.ribbon.PlaceholderViewHolder
import app.ribbon.RibbonRecordingCard as RecordingCardView
import app.ribbon.RibbonSeenCard
import app.ui.dialog.LoadingDialog
import app.analytics2.FirebaseEventLogger
import app.logging.LogAnalyticsDispatcher
import app.content.ChildNode
import app.content.Component
import app.content.Content
import app.content.Module
import app.content.RecordEvent
import app.content.RecordSerie
import app.content.Ribbons
import app.catalog.Offer as TrackingList
import app.cards.CarouselPresenter
import app.cards.ImageRibbonPresenter
import app.cards.PlansOffersPresenter
import app.cards.RibbonCategoryPresenter
import app.cards.RibbonPresenter
import app.cards.Special3Presenter
import app.cards.ToonCharacterPresenter
import app.cards.VerticalPresenter
import app.recordevent.ui.GridRecordEventsFragment
import app.recordevent.ui.RecordingSeasonDialog
import app.recordstorage.RecordStorageView
import app.navigation.ItemRibbonClickManager
import app.navigation.RibbonCallbacks
import app.navigation.SeekCallback
import app.navigation.RibbonLoadCallback
import androidx.leanback.widget.RowHeaderPresenter
import app.config2.SessionRepository
import app.weltator.TickerViewModel
import analytics2.HomeContentEvent
import analytics2.PlanSelectorEvent
import app.navigation.viewmodel.ItemRibbonViewModel
import app.navigation.viewmodel.NavigationViewModel
import app.navigation.viewmodel.RecordingRibbonCoroutine
import app.analytics3.YouboraDispatcher

import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.instrumentation.Instrumented

import kotlinx.coroutines.launch

import java.util.LinkedHashMap

/**
 * Acts as the ribbon callback, the placeholder action listener and the image-card listener for its
 * own presenters. It is also the callback target for the grid and season dialogs it opens.
 */
@Instrumented
class RibbonsFragment : RowsSupportFragment(), RibbonCallbacks,
    PlaceholderViewHolder.OnItemActionListener, ImageCardViewHolder.OnCardClickListener,
    TraceFieldInterface {
    /**
     * Read from the arguments in onActivityCreated; accessing it before then throws. Its code
     * filters ribbonUpdates, so only updates for this node apply here.
     */
    lateinit var node: ChildNode
    /**
     * The modules to show, in order. A module's position in this list is also used as its row
     * position, and the click listener depends on that.
     */
    var ribbons: Ribbons? = null
    var isSpecial = false
    /**
     * False after creation and set true by onPause, so the first onResume does no reload but every
     * resume after a pause does, unless storageHidden is set.
     */
    private var reloadOnResume = false
    /**
     * Taken from the node's app behaviour. When true, rows are rebuilt from myContentRows in index
     * order instead of being replaced in place.
     */
    private var isSpecialList = false
    /**
     * Counts the modules with layout type 10 that were turned into category rows during the first
     * build.
     */
    private var specialRowCount = 0
    val navigationViewModel: NavigationViewModel by activityViewModels()
    /**
     * The card view last reported by the selection listener. onFocusCardListener compares ids
     * against it, and a recording card stored here is reset to its unfocused look on the next
     * selection.
     */
    var focusedView: View? = null
    private var contentCallback: RibbonCallbacks? = null
    /**
     * Set from the grid fragment's visibility callback. While true, onResume skips the reload.
     */
    private var storageHidden = false
    lateinit var itemRibbonClickManager: ItemRibbonClickManager
    private val ribbonViewModel: ItemRibbonViewModel by activityViewModels()
    /**
     * Cancelled in onPause and restarted in onResume. While it is null, neither happens.
     */
    var refreshTimer: RowAutoScroller? = null
    private val actionViewModel: TickerViewModel by activityViewModels()
    /**
     * Holds the hosting NavigationActivity, set in onAttach. Its ready state picks the delete
     * dialog's hide height of 140 or 40.
     */
    var headerView: RecordStorageView? = null
    var subtitle: String = ""
    var title: String = ""
    /**
     * Special-list rows keyed by module index. updateMyContentRow re-adds them in ascending key
     * order, whatever order the loads finish in.
     */
    private val myContentRows = LinkedHashMap<Int, ListRow>()
    /**
     * Filled by removeEmptyRows with the rows that had items, keyed by their row position at that
     * time.
     */
    private val nonEmptyRows = LinkedHashMap<Int, ListRow>()
    /**
     * The fragment's top-level row list. Every build, replace and remove in this class goes
     * through it.
     */
    val rowAdapter = ArrayObjectAdapter(RibbonRowPresenter().apply { shadowEnabled = false })

    /**
     * Runs the first build of the rows. It requires an ARG_NODE argument; without one, the !!
     * below throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ribbons = arguments?.getParcelable(ARG_RIBBONS)
        node = arguments?.getParcelable<ChildNode>(ARG_NODE)!!
        isSpecial = arguments?.getBoolean(ARG_IS_SPECIAL) ?: false
        isSpecialList = node.parseAppBehaviour()?.myContent ?: false
        reloadOnResume = false
        // Built here, so click and card callbacks that use itemRibbonClickManager are only valid
        // after this method has run.
        itemRibbonClickManager = ItemRibbonClickManager(requireActivity(), ribbonViewModel, navigationViewModel)
        setAdapter(rowAdapter)

        // Rows are built only on the first pass. When ribbons is null, or rowAdapter.size() is
        // already non-zero, the else branch runs instead.
        if (ribbons != null && rowAdapter.size() == 0) {
            rowAdapter.clear()
            // Outside the special list, one row is added up front for every module, so each
            // module's position is also its row position. onRibbonLoaded can then replace
            // the row at that index in rowAdapter directly. The special list adds no rows here, and
            // updateMyContentRow rebuilds them from myContentRows.
            if (!isSpecialList) {
                // For example, four modules give four empty rows at positions 0 to 3, each ready
                // to be replaced when its module loads.
                for (i in 0 until ribbons!!.modules.modules.size) {
                    val listRowAdapter = ArrayObjectAdapter(CarouselPresenter(2))
                    rowAdapter.add(ListRow(listRowAdapter))
                }
            }
            for (ribbon in ribbons!!.modules.modules) {
                // indexOf returns the first matching position, so two equal modules would both
                // report the index of the first.
                val index = ribbons!!.modules.modules.indexOf(ribbon)
                // Layout type 10 is filled at once from the node's flag-enabled children, with no
                // remote load.
                if (ribbon.layoutType == 10) {
                    specialRowCount++
                    val categoryAdapter = ArrayObjectAdapter(RibbonCategoryPresenter())
                    val children = node.children?.filter { isFlagEnabled(it) }
                    categoryAdapter.addAll(0, children)
                    // In the special list no placeholder rows were added, so rowAdapter is empty
                    // here and the category row is not placed.
                    if (index < rowAdapter.size()) {
                        rowAdapter.replace(index, ListRow(categoryAdapter))
                    }
                    continue
                }
                val viewModel = navigationViewModel
                val callback = RibbonLoadCallback(this, ribbon, index)
                // The load URL comes from the data component's properties, and from component 5
                // when component 3 has no URL.
                val url = ribbon.components.findComponent(3)?.properties?.url
                    ?: ribbon.components.findComponent(5)?.properties?.url
                // Without a URL, a module that has an image component gets that component as its
                // only item. Any other module is reported as an error.
                if (url.isNullOrEmpty()) {
                    val imageComponent = ribbon.components.findComponent(6)
                    if (imageComponent != null) {
                        callback.onSuccess(mutableListOf<Any>(imageComponent))
                        continue
                    }
                    callback.onError("Empty ribbon url")
                    continue
                }
                // The data component's own type 1 or 6 is loaded as a highlight.
                if ((ribbon.components.findComponent(3)?.resolveTypeId() ?: 0) == 1) {
                    viewModel.getHighlight(url, callback, true)
                    continue
                }
                if ((ribbon.components.findComponent(3)?.resolveTypeId() ?: 0) == 6) {
                    viewModel.getHighlight(url, callback, true)
                    continue
                }
                val propertiesType =
                    ribbon.components.findComponent(3)?.properties?.resolveTypeId() ?: 0
                // Property type 7 and any module with component 5 are loaded as offers.
                if (propertiesType == 7) {
                    viewModel.getOffers(url, callback, true)
                    continue
                }
                if (ribbon.components.findComponent(5) != null) {
                    viewModel.getOffers(url, callback, true)
                    continue
                }
                val properties = ribbon.components.findComponent(3)?.properties
                // Any module with component 5 has already returned, so the URL here came from
                // component 3 and its properties are non-null.
                if (properties!!.resolveTypeId() == 3) {
                    // The API version is appended first and the user token after it, then the
                    // recordings are fetched in a coroutine.
                    val recordingsUrl = viewModel.appendUserToken(viewModel.appendApiVersion(url))
                    // Launched in the activity-scoped view model's scope, not the fragment's.
                    viewModel.viewModelScope.launch {
                        RecordingRibbonCoroutine(viewModel, recordingsUrl, callback)()
                    }
                    continue
                }
                // Any module not matched above is loaded as a plain ribbon, with the module passed
                // along.
                viewModel.getRibbon(url, callback, ribbon)
            }
        } else {
            // On a later pass the special list drops its stored rows before the deletable-content
            // reload refills them.
            if (isSpecialList) myContentRows.clear()
            if (shouldLoadMyContent()) {
                loadMyContent()
            }
        }

        setOnItemViewClickedListener(RibbonItemClickListener())
        setOnItemViewSelectedListener(RibbonItemSelectedListener())

        // This observes ribbonViewModel's loading state. onActionOnFocus separately takes over
        // navigationViewModel's loading state.
        ribbonViewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                LoadingDialog.showLoading(parentFragmentManager)
            } else {
                LoadingDialog.hideLoading(parentFragmentManager)
            }
        }
        observerUpdates()
        observeAlertLabels()

        // Redraws the delete dialog's compose content each time press-and-hold changes, but only
        // while the ticker is not visible.
        navigationViewModel.pressAndHoldEnabled.observe(viewLifecycleOwner) { pressAndHoldEnabled ->
            if (actionViewModel.visible.value != true) {
                val deleteDialogComposable = (requireActivity() as NavigationActivity).binding.deleteDialog
                val hideHeight = if (headerView?.isReady() == true) 140f else 40f
                deleteDialogComposable.setContent {
                    NavigationCardContent(
                        pressAndHoldEnabled,
                        deleteDialogComposable,
                        hideHeight,
                        this@RibbonsFragment
                    )
                }
            }
        }

        Log.d("Header", "nodo: ${node.text} code: ${node.code}")
        // The header is marked ready exactly when this node is the special list.
        headerView?.setReady(isSpecialList)
        // createPresenter passes contentCallback to the seen, favorited and recording presenters,
        // and a RecordSerie click uses it with !!, so it must be set before those run.
        contentCallback = this
    }

    /**
     * The alert labels list holds the title at position 0 and the subtitle at 1. A null list
     * throws here.
     */
    private fun observeAlertLabels() {
        navigationViewModel.alertLabels.observe(viewLifecycleOwner) {
            subtitle = it!![1] as String
            title = it[0] as String
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the auto-scroll timer and flags a reload for the next onResume.
        refreshTimer?.scrollTask?.cancel()
        refreshTimer?.timer?.cancel()
        refreshTimer?.timer?.purge()
        reloadOnResume = true
    }

    override fun onResume() {
        super.onResume()
        refreshTimer?.start()
        if (reloadOnResume) {
            // Reloads all ribbon items into rowAdapter for this node. That reload is skipped while
            // the record storage view is hidden.
            if (!storageHidden) navigationViewModel.loadRibbonItems(
                ribbons,
                rowAdapter,
                node
            )
        }
    }

    private fun observerUpdates() {
        viewModelRibbonUpdates()
    }

    /**
     * Gates both the later-pass reload and the handling of ribbonUpdates. Nodes without seen,
     * favorited or favorited-live ribbons ignore updates entirely.
     */
    fun shouldLoadMyContent(): Boolean {
        return hasDeletableContent()
    }

    // True when some ribbon shows seen (1), favorited (2) or favorited live (9) items
    private fun hasDeletableContent(): Boolean {
        // With no ribbons there is nothing deletable, so the result is false.
        val modules = ribbons?.modules?.modules ?: return false

        return modules.any { module ->
            val typeId = module.components.findComponent(3)?.properties?.resolveTypeId() ?: 0

            when (typeId) {
                2,
                1,
                9 -> true
                else -> false
            }
        }
    }

    private fun loadMyContent() {
        navigationViewModel.loadRibbonItems(
            ribbons,
            rowAdapter,
            node
        )
    }

    private fun viewModelRibbonUpdates() {
        // Each update is a positional list: 0 is the action, 1 the module, 2 the index, 3 the
        // items and 4 the node.
        navigationViewModel.ribbonUpdates.observe(viewLifecycleOwner) { params ->
            val node = params[4] as ChildNode
            if (shouldLoadMyContent() && node.code == this.node.code) {
                val action = params[0] as NavigationViewModel.RibbonAction
                val ribbon = params[1] as Module
                var index = params[2] as Int
                @Suppress("UNCHECKED_CAST")
                val items = params[3] as MutableList<Any>
                when (action) {
                    NavigationViewModel.RibbonAction.CREATE_RIBBON -> {
                        // An index at or beyond the row count is clamped to rowAdapter.size(), so the
                        // row goes after the last one.
                        if (rowAdapter.size() <= index) {
                            index = rowAdapter.size()
                        }
                        // The new row's adapter and header are built the same way as in
                        // onRibbonLoaded.
                        val listRowAdapter = createRibbonAdapter(ribbon, items)
                        val header = createRibbonHeader(ribbon, index)
                        if (isSpecialList) {
                            // If the index is rejected, the row is added after the last row.
                            try {
                                rowAdapter.replace(index, ListRow(header, listRowAdapter))
                            } catch (e: IndexOutOfBoundsException) {
                                rowAdapter.add(rowAdapter.size(), ListRow(header, listRowAdapter))
                            }
                        } else {
                            // Outside the special list the row is inserted and later rows shift
                            // down by one. For example, with 3 rows and index 5, the index becomes
                            // 3 and the row is appended.
                            rowAdapter.add(index, ListRow(header, listRowAdapter))
                        }
                    }

                    NavigationViewModel.RibbonAction.UPDATE_RIBBON -> {
                        // An index at or past the row count is ignored for updates and deletes.
                        if (rowAdapter.size() > index) {
                            // The special list replaces the row directly here instead of
                            // rebuilding from myContentRows.
                            if (isSpecialList) {
                                val listRowAdapter = createRibbonAdapter(ribbon, items)
                                val header = createRibbonHeader(ribbon, index)
                                rowAdapter.replace(
                                    index,
                                    ListRow(header, listRowAdapter),
                                )
                            } else {
                                onRibbonLoaded(this, ribbon, items, index)
                            }
                        }
                    }

                    NavigationViewModel.RibbonAction.DELETE_RIBBON -> {
                        if (rowAdapter.size() > index) {
                            // The special list keeps a placeholder row holding the module, so the
                            // row count and positions stay the same.
                            if (isSpecialList) {
                                val header = createRibbonHeader(ribbon, index)
                                val listRowAdapter = ArrayObjectAdapter(EmptyRibbonPresenter())
                                listRowAdapter.add(ribbon)
                                rowAdapter.replace(
                                    index,
                                    ListRow(header, listRowAdapter),
                                )
                            } else {
                                val row = rowAdapter.get(index) as ListRow
                                val innerAdapter = row.adapter
                                // Outside the special list the row is removed, so every later row
                                // moves up by one position.
                                rowAdapter.removeItems(index, 1)
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Stores one special-list row and then rebuilds every row. An empty adapter becomes a
     * placeholder row that holds the module. A null adapter stores nothing but still triggers the
     * rebuild. For example, if index 2 loads before index 0, the second call leaves rowAdapter as
     * [row 0, row 2].
     */
    fun updateMyContentRow(
        index: Int, header: HeaderItem?,
        presenter: ArrayObjectAdapter?,
        ribbon: Module,
    ) {
        Log.d("myContents", "addRibbonsMyContentNode: $presenter - ${header?.id} - ${presenter?.size()}")
        if (presenter != null) {
            if (presenter.size() == 0) {
                val adapter = ArrayObjectAdapter(EmptyRibbonPresenter())
                adapter.add(ribbon)
                myContentRows[index] = ListRow(header, adapter)
            } else {
                myContentRows[index] = ListRow(
                    header,
                    presenter,
                )
            }
        }
        rowAdapter.clear()
        myContentRows.toSortedMap().forEach {
            rowAdapter.add(it.value)
        }
    }

    /**
     * The title comes from component 2, is rendered from HTML to plain text, and uses the index as
     * the header id. A missing or empty title returns null, and the caller then builds a row
     * without a header.
     */
    fun createRibbonHeader(
        ribbon: Module,
        index: Int,
    ): HeaderItem? {
        val header = ribbon.components.findComponent(2)?.properties?.title
        return if (header.isNullOrEmpty()) null else HeaderItem(
            index.toLong(),
            Html.fromHtml(header, Html.FROM_HTML_MODE_COMPACT).toString(),
        )
    }

    /**
     * Replaces the record-series container with a grid fragment and puts it on the back stack as
     * "gridRecords". The grid's visibility callback sets storageHidden and the header state, and
     * reloads ribbon items when asked. Its close callback dismisses the season dialog stored in
     * ribbonAdapter.
     */
    override fun onBuscarButtonClicked(recordSerie: RecordSerie, ribbon: Module) {
        val fragmentManager = parentFragmentManager
        val gridFragment = GridRecordEventsFragment(
            recordSerie,
            {
                itemRibbonClickManager.handleRecordEvent(it)
            },
            navigationViewModel,
            this,
            ribbon,
            rowAdapter,
            node,
            { visible, reload ->
                storageHidden = !visible
                headerView?.setReady(visible)
                if (reload)
                    navigationViewModel.loadRibbonItems(
                        ribbons,
                        rowAdapter,
                        node
                    )
            },
            {
                itemRibbonClickManager.ribbonAdapter?.dismiss()
            }
        )
        val transaction = fragmentManager.beginTransaction()
        val container = (requireActivity() as NavigationActivity).binding.contentRecordSeries
        transaction.replace(container.id, gridFragment, null)
        transaction.addToBackStack("gridRecords")
        transaction.commit()
    }

    /**
     * For content type 11, each kept item gets its position as its index. For example, 15 items
     * become 10 numbered 0 to 9. Any other type returns the list unchanged.
     */
    fun assignContentIndices(
        items: List<Any>,
        ribbon: Module,
    ): List<Any> {
        val typeId =
            ribbon.components.findComponent(3)?.resolveTypeId() ?: 0
        var itemList = items
        // Content type 11 rows show at most ten ranked items
        if (typeId == 11) {
            itemList = itemList.take(10)

            itemList.forEachIndexed { index, item ->
                (item as Content).index = index
            }
        }
        return itemList
    }

    fun getNavigationViewModelValue(): NavigationViewModel = navigationViewModel

    // The trace handed in by the agent is not kept.
    override fun _nr_setTrace(trace: Trace?) {}

    /**
     * Acts only when the reported view has the same id as the last selected view and
     * press-and-hold is explicitly false; a null value does not count.
     */
    override fun onFocusCardListener(view: View?) {
        if (view != null && focusedView != null) {
            if (view.id == focusedView!!.id && navigationViewModel.pressAndHoldEnabled.value == false) {
                updateDeleteState(view)
            }
        }
    }

    /**
     * A free plan is offered only when there is a current user or a valid subscription, and the
     * found item is purchasable; a null purchasable counts as false. Nothing happens if no item
     * matches the tracking entry.
     */
    override fun onSubscribirButtonClicked(trackingItem: TrackingList) {
        val manager = itemRibbonClickManager
        val currentNode = node
        val item = manager.navigationViewModel.findAndUpdateRibbon(trackingItem)
        val hasActivePlansOrUser = (SessionRepository.instance.currentUser != null ||
                SessionRepository.instance.hasValidSubscription())
        val freePlanAvailable =
            if (hasActivePlansOrUser && item != null) item.purchasable ?: false else false
        if (item != null) {
            // Analytics is created on first use with three dispatchers. Every later track call
            // reuses the shared instance.
            if (Analytics.instance == null) {
                val context = ClaroApplication.context
                val config = AnalyticsConfig()
                config.enabled = true
                Analytics.instance = Analytics(
                    config,
                    arrayOf<Plugin>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context),
                    ),
                )
            }
            val analytics = Analytics.instance!!
            analytics.track(
                PlanSelectorEvent(
                    trackingItem,
                    item,
                    currentNode,
                ),
            )
            manager.openPayment(item, freePlanAvailable, true)
        }
    }

    /**
     * Same flow as onSubscribirButtonClicked, except the payment always opens without a free plan.
     */
    override fun onPlanButtonClicked(trackingItem: TrackingList) {
        val manager = itemRibbonClickManager
        val currentNode = node
        val item = manager.navigationViewModel.findAndUpdateRibbon(trackingItem)
        if (item != null) {
            if (Analytics.instance == null) {
                val context = ClaroApplication.context
                val config = AnalyticsConfig()
                config.enabled = true
                Analytics.instance = Analytics(
                    config,
                    arrayOf<Plugin>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context),
                    ),
                )
            }
            val analytics = Analytics.instance!!
            analytics.track(
                PlanSelectorEvent(
                    trackingItem,
                    item,
                    currentNode,
                ),
            )
            manager.openPayment(item, false, true)
        }
    }

    // Presenter picked by the data component's property type, then by its content type
    fun createPresenter(ribbon: Module): Presenter {
        // Property type 3 gives the recording presenter, while content type 3 below gives
        // VerticalPresenter. So the two type levels are checked separately.
        val typeId = ribbon.components.findComponent(3)?.properties?.resolveTypeId() ?: 0

        return when (typeId) {
            6 -> RibbonPresenter(RibbonPresenter.RibbonItemType.CHANNEL)
            7 -> PlansOffersPresenter(this)
            1 -> RibbonPresenter(
                RibbonPresenter.RibbonItemType.SEEN, contentCallback, ribbon.name, ribbon
            )

            2 -> RibbonPresenter(
                RibbonPresenter.RibbonItemType.FAVORITED, contentCallback, ribbon.name, ribbon
            )

            9 -> RibbonPresenter(
                RibbonPresenter.RibbonItemType.FAVORITED_LIVE, contentCallback, ribbon.name, ribbon
            )

            3 -> RibbonPresenter(
                RibbonPresenter.RibbonItemType.RECORDING, contentCallback, ribbon.name, ribbon
            )

            else -> {
                // For example, property type 0 and content type 5, with neither component 6 nor
                // component 5, gives CarouselPresenter(5).
                val contentType = ribbon.components.findComponent(3)?.resolveTypeId() ?: 0
                when (contentType) {
                    11 -> RibbonPresenter(RibbonPresenter.RibbonItemType.TOP)

                    12 -> ToonCharacterPresenter()
                    8 -> Special3Presenter()
                    3 -> VerticalPresenter()
                    else -> when {
                        ribbon.components.findComponent(6) != null -> ImageRibbonPresenter(
                            node.code, this
                        )

                        ribbon.components.findComponent(5) != null -> PlansOffersPresenter(this)
                        contentType != 0 -> CarouselPresenter(contentType)
                        else -> EmptyRibbonPresenter()
                    }
                }
            }
        }
    }

    /**
     * Any exception while building the presenter or adding items gives an empty adapter with no
     * presenter. removeEmptyRows can later drop that row.
     */
    fun createRibbonAdapter(ribbon: Module, items: List<Any>): ArrayObjectAdapter {
        var listRowAdapter: ArrayObjectAdapter
        try {
            val presenter = createPresenter(ribbon)
            listRowAdapter = ArrayObjectAdapter(presenter)
            listRowAdapter.addAll(0, assignContentIndices(items, ribbon))
        } catch (e: Exception) {
            e.printStackTrace()
            listRowAdapter = ArrayObjectAdapter()
        }
        return listRowAdapter
    }

    /**
     * Marks loading and busy, so the click listener ignores clicks. It then replaces every
     * observer of navigationViewModel's loading state for this view owner with a single one. That
     * observer redraws the content-section dialog with the current loading flag. Removing the old
     * observers first keeps repeated focus actions from stacking redraws.
     */
    override fun onActionOnFocus(
        content: Any,
        typeItem: RibbonPresenter.RibbonItemType,
        nameRibbon: String,
        enabled: Boolean?,
        itemInfo: SeekCallback?,
        itemId: Long?,
    ) {
        navigationViewModel.loadingState.setValue(true)
        navigationViewModel.busy = true
        navigationViewModel.loadingState.removeObservers(viewLifecycleOwner)
        navigationViewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            val deleteDialogComposable =
                (requireActivity() as NavigationActivity).binding.deleteDialog
            deleteDialogComposable.setContent {
                ContentSectionContent(
                    typeItem,
                    this@RibbonsFragment,
                    isLoading == true,
                    deleteDialogComposable,
                    enabled,
                    content,
                    itemInfo,
                    itemId,
                    nameRibbon,
                )
            }
        }
    }

    /**
     * A focused seen card with its delete action asks for the SEEN alert. A focused my-list card
     * asks with its own type. A focused recording card switches to its focused layout and asks for
     * the RECORDING alert. Every other case hides the alert, including a seen card without focus.
     */
    fun updateDeleteState(view: View) {
        if (view is RibbonSeenCard && view.hasFocus() && view.showActionDelete) {
            navigationViewModel.showDeleteAlert(
                true, RibbonPresenter.RibbonItemType.SEEN
            )
        } else {
            if (view is MyListCardView && view.hasFocus()) {
                if (view.showActionDelete) {
                    navigationViewModel.showDeleteAlert(true, view.type)
                    return
                }
            }
            if (view is RecordingCardView && view.hasFocus()) {
                if (view.showActionDelete) {
                    setCardFocusState(view, true)
                    navigationViewModel.showDeleteAlert(
                        true, RibbonPresenter.RibbonItemType.RECORDING
                    )
                    return
                }
            }
            navigationViewModel.showDeleteAlert(false, null)
        }
    }

    /**
     * The two layouts are always set opposite, so exactly one of them is visible.
     */
    fun setCardFocusState(cardView: RecordingCardView, hasFocus: Boolean) {
        cardView.layoutWithoutFocus.visibility = if (hasFocus) View.INVISIBLE else View.VISIBLE
        cardView.layoutFocus.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a NavigationActivity, or this cast throws.
        headerView = context as NavigationActivity
    }

    /**
     * Handles image cards by their string type. "node" opens the section when one is set, and any
     * other type is ignored.
     */
    override fun onCardClicked(item: Component) {
        when (item.properties.type) {
            "node" -> {
                val section = item.properties.section
                if (section != null) itemRibbonClickManager.goToSection(section)
            }

            "group" -> {
                val manager = itemRibbonClickManager
                val liveEnabled = item.properties.liveEnabled
                // A live flag of exactly 1 plays the group. A null or any other value opens
                // ContentActivity with the group id instead.
                if (liveEnabled == null || liveEnabled != 1) {
                    val groupId = item.properties.groupId
                    if (groupId != null) {
                        val intent = Intent(manager.context, ContentActivity::class.java)
                        intent.putExtra("extra_group_id", groupId)
                        manager.context.startActivity(intent)
                    }
                } else {
                    val groupId = item.properties.groupId
                    if (groupId != null) manager.viewModel.playContent(groupId, null)
                }
            }
        }
    }

    companion object {
        private const val TAG = "RibbonsFragment"

        private const val ARG_RIBBONS =
            "arg_ribbons"
        private const val ARG_NODE = "arg_node"
        private const val ARG_IS_SPECIAL =
            "arg_is_special"

        /**
         * ribbons may be null. In that case onActivityCreated skips the first build and only the
         * deletable-content reload can fill rows.
         */
        fun newInstance(
            ribbons: Ribbons?,
            node: ChildNode,
            isSpecial: Boolean,
        ): RibbonsFragment {
            val fragment = RibbonsFragment()
            val args = Bundle()
            args.putParcelable(ARG_RIBBONS, ribbons)
            args.putParcelable(ARG_NODE, node)
            args.putBoolean(ARG_IS_SPECIAL, isSpecial)
            fragment.setArguments(args)
            return fragment
        }

        @JvmStatic
        fun removeEmptyRows(fragment: RibbonsFragment) {
            var hasEmpty = false
            // Rows whose adapter reports size() > 0 are kept by their position. rowAdapter is rebuilt
            // only when at least one row was empty.
            for (i in 0 until fragment.rowAdapter.size()) {
                val row = fragment.rowAdapter.get(i) as ListRow
                val adapter = row.adapter
                // For example, rows with sizes [3, 0, 2] store positions 0 and 2, and rowAdapter
                // becomes those two rows.
                if (adapter.size() > 0) {
                    fragment.nonEmptyRows[i] = row
                } else {
                    hasEmpty = true
                }
            }

            if (hasEmpty) {
                fragment.rowAdapter.clear()
                // The values come back in the order their keys were first put into the map.
                fragment.nonEmptyRows.values.forEach { row ->
                    fragment.rowAdapter.add(row)
                }
            }
        }

        @JvmStatic
        fun dispatchRecordEvent(fragment: RibbonsFragment, ribbon: Module, content: Content) {
            if (Analytics.instance == null) {
                val context = ClaroApplication.context
                val config = AnalyticsConfig()
                config.enabled = true
                Analytics.instance = Analytics(
                    config,
                    arrayOf<Plugin>(
                        LogAnalyticsDispatcher(true, context),
                        YouboraDispatcher(false, context),
                        FirebaseEventLogger(true, context),
                    ),
                )
            }
            val analytics = Analytics.instance!!
            analytics.track(HomeContentEvent(fragment.node, ribbon, content))
        }

        @JvmStatic
        fun onRibbonLoaded(
            fragment: RibbonsFragment,
            ribbon: Module,
            items: List<Any>,
            index: Int,
        ) {
            val listRowAdapter = fragment.createRibbonAdapter(ribbon, items)
            val header = fragment.createRibbonHeader(ribbon, index)
            Log.d(
                TAG,
                "loadRibbon onSuccess index: $index  ribbon: ${ribbon.name} - ${items.size}"
            )
            if (fragment.isSpecialList) {
                // The special list goes through updateMyContentRow, which stores the row and
                // rebuilds the whole list.
                fragment.updateMyContentRow(index, header, listRowAdapter, ribbon)
            } else {
                if (header != null) {
                    fragment.rowAdapter.replace(index, ListRow(header, listRowAdapter))
                } else {
                    fragment.rowAdapter.replace(index, ListRow(listRowAdapter))
                }
            }
        }
    }

    inner class RibbonItemClickListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?,
        ) {
            // Clicks are dropped while a focus action has the view model marked busy.
            if (item == null) return
            if (navigationViewModel.busy) return

            val index = rowAdapter.indexOf(row)
            // The clicked row's position is used as the module index, so row i must belong to
            // module i. A row not in rowAdapter gives -1, and get throws.
            val ribbon: Module? = ribbons?.modules?.modules?.get(index)
            if (item is Content) {
                // Content type codes 2, 3 and 4 open a section, a special view and a URL. Type 5
                // and all other codes open the item and log a record event, which needs a non-null
                // module.
                when (item.typeCode()) {
                    2 -> itemRibbonClickManager.goToSection(item.section!!)
                    3 -> itemRibbonClickManager.openSpecialView(item.special!!)
                    4 -> itemRibbonClickManager.openUrl(item.url)
                    5 -> {
                        itemRibbonClickManager.openGroup(item)
                        dispatchRecordEvent(this@RibbonsFragment, ribbon!!, item)
                    }

                    else -> {
                        itemRibbonClickManager.openContent(item)
                        dispatchRecordEvent(this@RibbonsFragment, ribbon!!, item)
                    }
                }
            } else {
                // This check is separate from the RecordEvent and RecordSerie checks below, which
                // still run after a node card opens its section.
                if (itemViewHolder is NodeCardViewHolder) {
                    itemRibbonClickManager.goToSection((item as ChildNode).code)
                }
                if (item is RecordEvent) {
                    itemRibbonClickManager.handleRecordEvent(item)
                } else if (item is RecordSerie) {
                    val manager = itemRibbonClickManager
                    val fragmentManager = parentFragmentManager
                    // The season dialog is stored as ribbonAdapter so the grid's close callback
                    // can reach it through dismiss().
                    val seasonDialog = RecordingSeasonDialog(item, contentCallback!!, ribbon!!)
                    manager.ribbonAdapter = seasonDialog
                    seasonDialog.show(fragmentManager, "seasonDialog")
                }
            }
        }
    }

    /**
     * Before storing the new selection, a previously selected recording card is returned to its
     * unfocused look. While press-and-hold is on, the newly selected view is given focus if it
     * lacks it. The delete prompt is then re-evaluated for it.
     */
    inner class RibbonItemSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?,
        ) {
            if (focusedView is RecordingCardView) setCardFocusState(
                focusedView as RecordingCardView, false
            )

            focusedView = itemViewHolder?.view
            if (focusedView != null && !focusedView!!.hasFocus()) {
                if (navigationViewModel.pressAndHoldEnabled.value == true) {
                    itemViewHolder?.view?.requestFocus()
                }
            }
            itemViewHolder?.view?.let { updateDeleteState(it) }
        }
    }

    /**
     * Rows use a plain header presenter. The select level is not applied to child views, so cards
     * keep their look as row selection changes.
     */
    class RibbonRowPresenter : ListRowPresenter() {
        init {
            headerPresenter = RowHeaderPresenter()
        }

        override fun applySelectLevelToChild(rowViewHolder: ListRowPresenter.ViewHolder, view: View) = Unit
    }

}
