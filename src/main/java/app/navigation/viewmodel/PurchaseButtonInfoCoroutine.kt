/*
 * Requests purchase button info for a group. On success it tears down the PipManager instance and
 * starts the payment screen, passing the buttons, the access-code flag, the group id and the
 * provider as intent extras. Failures are only logged.
 */
package app.navigation.viewmodel

import android.content.Intent
import android.util.Log
import app.catalog.PurchaseButtonInfo
import api.ContentApi
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import app.session2.PipManager

/**
 * Coroutine for purchase button info.
 */
class PurchaseButtonInfoCoroutine(
    private val viewModel: ItemRibbonViewModel,
    private val groupId: String
) {

    class PurchaseButtonInfoCallback(
        private val viewModel: ItemRibbonViewModel,
        private val groupId: String
    ) : ContentApi.TrailerCallback {
        override fun onTrailers(trailers: PurchaseButtonInfo) {
            // An instance is created when none exists, so that destroyInstance has one to act on.
            if (PipManager.instance == null) {
                PipManager.instance = PipManager()
            }
            val pipManager = PipManager.instance
            pipManager!!.destroyInstance()

            val intent = Intent(viewModel.configRepository.context, PaymentActivity::class.java)
            val listToButtons = trailers?.listButtons?.buttons
            // The buttons are copied into an ArrayList and attached only when present, so the
            // extra is absent when the response has no button list.
            if (listToButtons != null) {
                val mList = ArrayList<Any?>()
                mList.addAll(listToButtons)
                intent.putExtra("extra_button_list", mList)
            }
            intent.putExtra("extra_type_fragment", "PLAN_SELECTOR_TV")
            // A missing accessCode or enabled flag is sent as false.
            val enabledCodeAccess = trailers?.accessCode?.enabled ?: false
            intent.putExtra("extra_access_code_enable", enabledCodeAccess)
            intent.putExtra("extra_group_id", groupId)
            intent.putExtra("extra_provider", viewModel.ribbonItem?.providerCode)
            // The content is always flagged as live for this request.
            intent.putExtra("extra_content_is_live", true)
            viewModel.configRepository.context.startActivity(intent)
        }

        override fun onError(message: String) {
            Log.d("responsePuchase", "onErrorPurchaseButtonInfo: $message")
        }
    }

    suspend operator fun invoke() {
        val params = viewModel.buildLineUpParams(false)
        params["group_id"] = groupId
        viewModel.lineUpRepository.fetchTrailers(params, PurchaseButtonInfoCallback(viewModel, groupId))
    }
}
