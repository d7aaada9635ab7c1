/*
 * Declares the callbacks a content screen calls to open sections, show or select items and plans,
 * launch playback, refresh, and read the language preference and result launcher.
 */
package dpad

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.catalog.model.LanguageOption
import app.catalog.model.TalentItem
import app.model.Series
import app.catalog.PurchaseButtonInfo

interface ContentActions {
    fun openSection(section: String)
    fun showItemAt(talentItem: TalentItem, index: Int)
    fun onAssetSelected(talentItem: Series, selectedOption: String)
    fun onPlanSelected(purchaseButton: PurchaseButtonInfo, selectedPlanId: String)
    /**
     * purchaseButton is nullable, so implementations must accept a launch with no purchase button.
     */
    fun launchContent(groupId: String, language: LanguageOption, purchaseButton: PurchaseButtonInfo?, isPreview: Boolean)
    fun refresh()
    fun getLanguagePref(): String?
    fun getActivityLauncher(): ActivityResultLauncher<Intent>
}
