/*
 * Turns clicks on ribbon items into navigation: payment screens, sections of the navigation tree,
 * content or group playback, special views and recorded events. Most branches either start an
 * activity with string-keyed extras or hand off to ItemRibbonViewModel.playContent. The navigation
 * view model supplies the purchase buttons and the child node tree that lookups search, so while
 * those are empty, the lookups find nothing.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.catalog.ButtonInfo
import autoscroll.findItem
import app.content.Content
import app.content.RecordEvent
import app.navigation.viewmodel.ItemRibbonViewModel
import app.navigation.viewmodel.NavigationViewModel
import app.navigation.viewmodel.CmsSpecialCoroutine
import app.recordevent.ui.RecordingSeasonDialog
import app.session2.PipManager
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import java.util.Locale
import kotlinx.coroutines.launch

class ItemRibbonClickManager(
    val context: Context,
    val viewModel: ItemRibbonViewModel,
    val navigationViewModel: NavigationViewModel
) {
    var ribbonAdapter: RecordingSeasonDialog? = null

    /**
     * From a button (fromBtn true), PaymentActivity gets "CHECKOUT" and that single button.
     * Otherwise it gets "INCLUDES" and every purchase button of the same family. For example, a
     * button of family "premium" collects each purchase button whose family is "premium".
     */
    fun openPayment(buttonInfo: ButtonInfo, fromBtn: Boolean, isPlanSelectorFlow: Boolean) {
        val type = if (fromBtn) "CHECKOUT" else "INCLUDES"
        val intent = Intent(context, PaymentActivity::class.java).apply {
            putExtra("extra_type_fragment", type)
            putExtra("extra_is_plan_selector_flow", isPlanSelectorFlow)
            if (fromBtn) {
                putExtra("extra_purchasebutton", buttonInfo)
            } else {
                val familyList: ArrayList<ButtonInfo> =
                    arrayListOf<ButtonInfo>().apply {
                        val family = buttonInfo.family ?: ""
                        // With no purchase button of that family the list is empty, but the extra is still put.
                        val list =
                            navigationViewModel.purchaseButtons.filter { it.family == family }.toMutableList()
                        addAll(list)
                    }
                putExtra("extra_button_list", familyList)
            }
        }

        context.startActivity(intent)
    }

    /**
     * An unknown node code does nothing. A node whose parsed app behaviour has layout id 3
     * triggers resolveRegion instead of being selected. Any other node, including one whose
     * behaviour parses to null, goes to onNodeSelected.
     */
    fun goToSection(node: String) {
        Log.d(TAG, "Go to section $node")

        findItem(node, navigationViewModel.childNodes.value)
            ?.let {
                if (it.parseAppBehaviour()?.layoutId == 3) {
                    viewModel.resolveRegion()
                } else {
                    navigationViewModel.onNodeSelected(it)
                }
            }
    }

    /**
     * Only liveEnabled equal to 1 plays through openGroup. Every other value opens ContentActivity
     * keyed by effectiveGroupId.
     */
    fun openContent(content: Content) {
        if (content.liveEnabled == 1) {
            openGroup(content)
        } else {
            val intent = Intent(context, ContentActivity::class.java).apply {
                putExtra("extra_group_id", content.effectiveGroupId)
            }
            Log.d(TAG, "Open content: ${content.title} groupId: ${content.effectiveGroupId}")
            context.startActivity(intent)
        }
    }

    /**
     * The title and message stream are cleared before launching. The coroutine runs in the
     * navigation view model's scope, so it is cancelled when that view model is cleared.
     */
    fun openSpecialView(target: String) {
        Log.d(TAG, "Open special view for $target")
        navigationViewModel.currentTitle.value = null
        navigationViewModel.messageStream.value = null
        navigationViewModel.viewModelScope.launch {
            CmsSpecialCoroutine(navigationViewModel, target)()
        }
    }

    /**
     * Uppercasing with the root locale makes the status match regardless of case. An unlisted
     * status does nothing.
     */
    fun handleRecordEvent(recordEvent: RecordEvent) {
        when (recordEvent.status.uppercase(Locale.ROOT)) {
            "INGESTED" -> { // Is ready for play
                // Without a DASH URL nothing happens. The shared PipManager is created if missing
                // before closeActivityForPip(false) runs. FLAG_ACTIVITY_NEW_TASK lets the start
                // work even when the config repository's context is not an activity.
                recordEvent.actions.play
                    ?.dash
                    ?.let {
                        if (PipManager.instance == null) {
                            PipManager.instance = PipManager()
                        }
                        PipManager.instance!!.closeActivityForPip(false)
                        Intent(viewModel.configRepository.context, VODPlayerActivity::class.java)
                        .apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("extra_record_url", it)
                            putExtra("extra_is_record", true)
                            viewModel.configRepository.context.startActivity(this)
                        }
                    }
            }
            "RECORDING" -> {
                viewModel.playContent(
                    recordEvent.channelData.groupId.toString(),
                    null
                )
            }
            "SCHEDULED" -> {
                viewModel.playContent(
                    recordEvent.channelData.groupId.toString(),
                    null,
                    true,
                    recordEvent.channelData.event
                )
            }
        }
    }

    fun openUrl(url: String) {
        Log.d(TAG, "Open url: $url")
    }

    /**
     * Prefers group_Id and falls back to the content's own id when it is null or empty.
     */
    fun openGroup(content: Content) {
        val id: String = if (!content.group_Id.isNullOrEmpty()) {
            content.group_Id
        } else {
            content.id
        }

        viewModel.playContent(id, content)
    }

    companion object {
        private const val TAG = "ItemRibbonClickManager"
    }
}
