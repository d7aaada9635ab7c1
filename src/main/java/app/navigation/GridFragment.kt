/*
 * Wires one screen in onViewCreated: a leanback category row, a paged four-column content grid,
 * and a filter dialog whose chosen group drives the grid. Picking a group clears the grid, resets
 * the view model's paging state and fetches again. Scrolling near the end fetches further pages,
 * which the items observer appends. A hold entry keyed by the category id is added to the
 * activity-scoped PressAndHoldViewModel when the view is created and removed when it is destroyed,
 * and the shared visibility flag is recomputed each time.
 */
package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.RibbonCategoryPresenter
import app.cards.RibbonGridAdapter
import app.content.ChildNode
import app.content.Module
import app.filter.FilterDialogFragment
import app.galnorel.PressAndHoldViewModel
import app.navigation.viewmodel.GridViewModel
import app.navigation.viewmodel.GridViewModelFactory
import app.navigation.viewmodel.ItemRibbonViewModel
import app.navigation.viewmodel.NavigationViewModel
import analytics.Analytics
import analytics2.AddonContentEvent
import analytics2.CategoryContentEvent
import autoscroll.findItemByCode
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.clarovideo_atv.databinding.FragmentGridBinding

/**
 * Shows the sibling categories as one row above a four-column paged grid of content, with a filter
 * dialog that picks the group the grid loads. Its category, siblings and module are kept in the
 * arguments, so the system can recreate it.
 */
class GridFragment() : Fragment() {

    /**
     * The sibling list is wrapped in an ArrayList so it can be read back with
     * getParcelableArrayList.
     */
    constructor(category: ChildNode, categories: List<ChildNode>, module: Module) : this() {
        arguments = bundleOf("category" to category, "categories" to ArrayList(categories), "module" to module)
    }

    /**
     * These getters read the arguments on every access and throw if the fragment was built without
     * arguments or a key is missing.
     */
    private val category: ChildNode get() = requireArguments().getParcelable("category")!!
    private val categories: List<ChildNode> get() = requireArguments().getParcelableArrayList("categories")!!
    private val module: Module get() = requireArguments().getParcelable("module")!!

    /**
     * Non-null only between onCreateView and onDestroyView, which is what every `binding!!` in the
     * listeners below relies on.
     */
    var binding: FragmentGridBinding? = null

    private val mainViewModel by activityViewModels<NavigationViewModel>()

    private val favoritesViewModel by activityViewModels<PressAndHoldViewModel>()

    private val ribbonViewModel by viewModels<ItemRibbonViewModel>()

    lateinit var itemRibbonClickManager: ItemRibbonClickManager

    /**
     * Scoped to this fragment; the factory reads module only when the view model is first created,
     * after the arguments are in place.
     */
    private val viewModel by viewModels<GridViewModel>(
        ownerProducer = { this },
        factoryProducer = { GridViewModelFactory(requireContext(), module) }
    )

    /**
     * Created once per fragment instance, so it outlives view recreation and keeps its items until
     * the group observer clears them.
     */
    private val gridAdapter = RibbonGridAdapter()

    /**
     * Also outlives the view, which is why onViewCreated clears its items before adding groups.
     */
    private val filterDialog = FilterDialogFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentGridBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping only this category's entry leaves other screens' holds in place, and the
        // visibility flag is then recomputed from whatever holds remain.
        favoritesViewModel.holdStates.remove(category.id)
        favoritesViewModel.visible.setValue(favoritesViewModel.hasActiveHold())
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        itemRibbonClickManager = ItemRibbonClickManager(requireActivity(), ribbonViewModel, mainViewModel)

        // A child whose behaviour has layoutId 3 resolves the region instead of navigating; a
        // missing behaviour counts as 0 and navigates.
        val categoryPresenter = RibbonCategoryPresenter(category, onCategoryClick = { child ->
            val layout = child.parseAppBehaviour()?.layoutId ?: 0

            if (layout == 3) {
                ribbonViewModel.resolveRegion()
            } else {
                mainViewModel.onNodeSelected(child)
            }
        })

        val listRowAdapter = ArrayObjectAdapter(categoryPresenter)

        listRowAdapter.addAll(0, categories)

        val listRowPresenter = ListRowPresenter()

        val categoryAdapter = ArrayObjectAdapter(listRowPresenter)

        categoryAdapter.add(ListRow(listRowAdapter))

        // The row is fully opaque only while it has focus, and its focusable flag follows the same
        // state.
        binding!!.categories.setOnFocusChangeListener { _, hasFocus ->
            val p = if (hasFocus) 1f else 0f
            binding!!.categories.alpha = p
            binding!!.categories.isFocusable = hasFocus
        }

        binding!!.categories.setAdapter(ItemBridgeAdapter(categoryAdapter))

        binding!!.categories.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))

        // Every DialogFragment in the activity's fragment manager goes to remove in the same
        // transaction that adds the filter dialog.
        favoritesViewModel.onConfirm = {
            val fm = requireActivity().supportFragmentManager
            fm.commit {
                // Running pending transactions first means fm.fragments also lists dialogs from
                // commits that have not run yet.
                fm.executePendingTransactions()
                fm.fragments.forEach { fragment ->
                    if (fragment is DialogFragment) {
                        this.remove(fragment)
                    }
                }
                this.add(filterDialog, "FilterDialogFragment")
            }
        }

        // putIfAbsent keeps any existing value for this category id.
        favoritesViewModel.holdStates.putIfAbsent(category.id, true)

        favoritesViewModel.visible.setValue(favoritesViewModel.hasActiveHold())

        val groups = viewModel.getGroups()
        // Clearing first prevents duplicate groups when the view is recreated on the same
        // fragment.
        filterDialog.adapter.items.clear()
        filterDialog.adapter.items.addAll(groups)

        // Setting the group fires the selectedGroup observer, which reloads the grid.
        filterDialog.adapter.onItemClick = {
            viewModel.selectedGroup.setValue(it)
            filterDialog.dismiss()
        }

        // The previous index is read before selected changes, so both the old and new rows are
        // redrawn. Without a previous selection, indexOfFirst yields -1.
        viewModel.selectedGroup.observe(viewLifecycleOwner) { group ->
            if (group != null) {
                val adapter = filterDialog.adapter
                val previousPosition = adapter.items.indexOfFirst { it.order == adapter.selected?.order }
                val newPosition = adapter.items.indexOfFirst { it.order == group.order }
                adapter.selected = group
                adapter.notifyItemChanged(previousPosition)
                adapter.notifyItemChanged(newPosition)
            }

            // The size is taken before clearing so the removal notice covers every row that was
            // shown.
            val size = gridAdapter.items.size
            gridAdapter.items.clear()
            gridAdapter.notifyItemRangeRemoved(0, size)

            // This runs even when the group is null: the items, page number and empty flag are
            // reset before a new fetch starts.
            viewModel.items.value = emptyList()
            viewModel.pageNumber.value = 0
            viewModel.emptyResult.value = false
            viewModel.fetchContentList()
        }

        // Type codes 2, 3 and 4 route to a section, special view and URL; `!!` throws if the
        // matching field is null. Every other code opens the content and records analytics.
        gridAdapter.onContentClick = { content ->
            when (content.typeCode()) {
                2 -> {
                    itemRibbonClickManager.goToSection(content.section!!)
                }
                3 -> {
                    itemRibbonClickManager.openSpecialView(content.special!!)
                }
                4 -> {
                    itemRibbonClickManager.openUrl(content.url)
                }
                else -> {
                    itemRibbonClickManager.openContent(content)
                    val node = findItemByCode(category.code, mainViewModel.childNodes.value)
                    // For example, no matching node gives 0, a node without app behaviour gives 6,
                    // and otherwise the node's own layoutId is used.
                    val layoutId = when {
                        node == null -> 0
                        node.parseAppBehaviour() == null -> 6
                        else -> node.parseAppBehaviour()!!.layoutId
                    }

                    // Only a found node whose layoutId is 4 is tracked as an addon; every other
                    // case, including a missing node, is tracked as a category event.
                    if (node != null && layoutId == 4) {
                        Analytics.with(ClaroApplication.context)
                            .track(
                                AddonContentEvent(
                                    addon = node,
                                    category = category,
                                    listTitle = viewModel.selectedGroup.value?.label,
                                    content = content
                                )
                            )
                    } else {
                        Analytics.with(ClaroApplication.context)
                            .track(
                                CategoryContentEvent(
                                    category = category,
                                    listTitle = viewModel.selectedGroup.value?.label,
                                    content = content
                                )
                            )
                    }
                }
            }
        }

        binding!!.grid.setAdapter(gridAdapter)
        // Four columns, which is also the spanCount the scroll listener divides by.
        binding!!.grid.setLayoutManager(GridLayoutManager(context, 4))

        // Loads the next page once no more than three rows are left below the last visible item.
        binding!!.grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = gridAdapter.itemCount
                // For example, with 40 items and the last visible at 27, (40 - 27) / 4 = 3 and a
                // fetch starts; with the last visible at 23, 17 / 4 = 4 and nothing happens.
                val remainingItems = (itemCount - lastVisibleItemPosition) / layoutManager.spanCount

                // An empty grid never fetches from scrolling; its first page comes from the group
                // observer.
                if (itemCount == 0) {
                    return
                } else if (remainingItems > 3) {
                    return
                }

                viewModel.fetchContentList()
            }
        })

        // Each emitted list is appended to the grid. The reset to emptyList also passes through
        // here, which sets the grid's weight to 0 until a non-empty list arrives.
        viewModel.items.observe(viewLifecycleOwner) {
            gridAdapter.addItems(it)
            val parameter = binding!!.grid.layoutParams as LinearLayout.LayoutParams
            parameter.weight = if (it.isEmpty()) 0f else 1f
            binding!!.grid.layoutParams = parameter
        }

        // The loader is shown only while the view model reports loading.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding!!.loader.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }
}
