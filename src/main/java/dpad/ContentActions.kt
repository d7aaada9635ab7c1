package dpad

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.catalog.ExternalServiceInfo
import app.catalog.model.TalentItem
import app.model.Series
import app.catalog.PurchaseButtonInfo

/**
 * Actions the dpad content views hand to their host for navigation, selection, purchase and
 * launching.
 */
interface ContentActions {
    fun openSection(section: String)
    fun showItemAt(talentItem: TalentItem, index: Int)
    fun onAssetSelected(talentItem: Series, selectedOption: String)
    fun onPlanSelected(purchaseButton: PurchaseButtonInfo, selectedPlanId: String)
    fun launchContent(planId: String, externalServiceInfo: ExternalServiceInfo, purchaseButton: PurchaseButtonInfo, isFreeContent: Boolean)
    fun refresh()
    fun getSessionId(): String
    fun getActivityLauncher(): ActivityResultLauncher<Intent?>
}
