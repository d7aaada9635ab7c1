/*
 * Shows a full-width dialog with a four-column grid of options built from either a Menu of
 * categories or a Channels list, and reports each pick through onItemSelected. onCreateDialog
 * builds the Dialog and calls onCreateView to inflate and bind the layout. onViewCreated then sets
 * optionsType from the data's type, copies the entries into GridOption items, labels the views
 * with translated strings and hands the items and click handling to the adapter. The binding field
 * is shared by these steps and is non-null only until onDestroyView clears it. The string passed
 * on each click is kept so that onResume can move focus back to the grid child whose content
 * description matches it.
 */
package epg.options

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrarix.clarovideo_atv.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

import android.view.KeyEvent
import app.binding.RecyclerLayoutBinding
import app.config2.SessionRepository
import app.details2.ClickDispatcher
import app.media.Menu
import app.typeface.TypefaceProvider
import channel.Channels
import guide.GridOption
import ui.text.font.FontWeight

@Instrumented
class EpgGridOptionsDialogFragment(
    private val data: Any?,
    private val callbacks: Callbacks?,
    private val onItemSelected: (GridOption<*>) -> Unit,
    private val restartTimerContinuePlayback: () -> Unit
): DialogFragment(), TraceFieldInterface {

    private val TAG = EpgGridOptionsDialogFragment::class.java.simpleName
    private var binding: RecyclerLayoutBinding? = null
    // 1 lists menu categories, 2 lists channels
    private var optionsType: Int = DEFAULT_OPTIONS_TYPE
    /**
     * Source of the translated labels used for the title, exit button and return subtitle.
     */
    private val strings = SessionRepository.getInstance().sdk

    /**
     * Filled only in onViewCreated and then copied into the adapter's own list.
     */
    private val items = arrayListOf<GridOption<Any>>()
    private val adapter = ChannelGridAdapter()
    /**
     * An empty string means there is no focus to restore in onResume.
     */
    private var lastFocusedItem = ""

    /**
     * Notified only by the exit action, so the host can close the guide as well.
     */
    interface Callbacks {
        fun onCloseRequested()
    }

    fun interface ActionHandler {
        fun handleAction()
    }

    /**
     * The exit button's action (ClickDispatcher type 2): the guide is asked to close and the
     * dialog goes with it.
     */
    @JvmField
    val actionHandler = ActionHandler {
        // With no callbacks the dialog still dismisses.
        callbacks?.onCloseRequested()
        dismiss()
    }

    // Only the back key's release is consumed: it restarts the timer before dismissing.
    private val keyListener: DialogInterface.OnKeyListener = DialogInterface.OnKeyListener { _, keyCode, keyEvent ->
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
            // Playback resumes before the dialog closes.
            restartTimerContinuePlayback()
            dismiss()
            true
        } else {
            // Returning false leaves other keys and the back key's press to the dialog's own
            // handling.
            false
        }
    }

    override fun _nr_setTrace(trace: Trace?) {
        // Trace context is not used by this fragment.
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(requireContext())
        val dialog = Dialog(requireContext(), R.style.AppTheme_FullScreen)
        // onCreateView runs here with no parent container, so binding is set before onViewCreated
        // uses it.
        val layout = onCreateView(layoutInflater, null, savedInstanceState)
        dialog.setOnKeyListener(keyListener)
        dialog.setCancelable(true)
        dialog.setContentView(layout!!)
        return dialog
    }

    companion object {
        /**
         * Zero means onViewCreated has not yet set the mode.
         */
        const val DEFAULT_OPTIONS_TYPE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TraceMachine.enterMethod(null,
            "EpgGridOptionsDialogFragment#onCreateView",
            null)

        val view = inflater.inflate(R.layout.epg_grid_options, container, false)
        binding = RecyclerLayoutBinding.bind(view)
        TraceMachine.exitMethod()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, so any binding!! call after this point throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // For example, after the adapter reports "X", a later resume scans the attached children
        // for the one described as "X", focuses it and clears the marker. Children scrolled out of
        // view are not scanned, so the marker can stay set.
        if (lastFocusedItem.isNotEmpty()) {
            try {
                val itemsCount = binding!!.recyclerView.childCount
                binding!!.recyclerView.requestFocus()
                itemsCount.let { nItems ->
                    if (nItems > 0) {
                        for (i in 0 until nItems) {
                            if (binding!!.recyclerView.getChildAt(i).contentDescription == lastFocusedItem) {
                                binding!!.recyclerView.getChildAt(i).requestFocus()
                                lastFocusedItem = ""
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure during the scan, such as a null binding, is only logged, and focus
                // stays wherever requestFocus put it.
                Log.e(TAG, "Fail on recover last position")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Widening the window takes effect only once the dialog exists, which it does by onStart.
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = layoutParams
    }

    private fun getOptionsType() : Int {
        // Guards every use of the mode against running before onViewCreated has set it.
        if (optionsType == DEFAULT_OPTIONS_TYPE) {
            throw UninitializedPropertyAccessException("optionsType")
        }

        return optionsType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Anything that is not a Menu is treated as channels, so data must be a Menu or a Channels
        // instance for the casts below to succeed.
        optionsType = when(data) {
            is Menu -> {
                1
            }
            is Channels -> {
                2
            }
            else -> {
                2
            }
        }

        when(getOptionsType()) {
            1 -> {
                (data as Menu).nodes.forEach { node ->
                    items.add(GridOption(node.nodeId, null, node.text, null, node))
                }
            }
            // Each channel must have a non-null id, name and image. Its groupId is stored as text.
            2 -> {
                (data as Channels).channels.forEach { channel ->
                    items.add(GridOption(channel.id!!, channel.groupId.toString(), channel.name!!, channel.image!!, channel))
                }
            }
        }

        binding!!.actionButton.let { button ->
            button.text = strings.translate("top_head_option_button_exit")
            button.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)
        }

        binding!!.subtitleView.let {
            it.text = strings.translate("top_head_option_button_return")
            it.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)
        }

        binding!!.actionButton.onFocusChangeListener = FocusHighlight.listener
        binding!!.container.onFocusChangeListener = FocusHighlight.listener
        binding!!.actionButton.setOnClickListener(ClickDispatcher(this, 2))
        // Tapping the container closes the dialog without restarting playback, unlike the back
        // key.
        binding!!.container.setOnClickListener { dismiss() }
        binding!!.titleView.text = when(getOptionsType()) {
            1 -> strings.translate("categorieSelector_modal_title_label")
            2 -> strings.translate("channelSelector_modal_title_label")
            else -> throw NoWhenBranchMatchedException()
        }
        binding!!.titleView.typeface =  TypefaceProvider.getTypeface()
        binding!!.recyclerView.adapter = adapter
        adapter.restartTimer = restartTimerContinuePlayback
        adapter.items.addAll(items)
        // Category picks close the dialog. Channel picks leave it open, so further choices can be
        // made.
        adapter.clickListener = { option, item ->
            lastFocusedItem = item
            onItemSelected(option)
            if (getOptionsType() == 1)
                dismiss()

        }
        // Four columns per row, so, for example, nine items fill three rows.
        binding!!.recyclerView.layoutManager = GridLayoutManager(context, 4)
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = adapter.itemCount
                val firstVisibleItemPosition = (recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                totalItemCount.minus(firstVisibleItemPosition).div((recyclerView.layoutManager as GridLayoutManager).spanCount)
            }
        })
        // Gives the grid the initial focus for remote navigation.
        binding!!.recyclerView.requestFocus()
    }
}
