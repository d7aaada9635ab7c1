package content.ui

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity

/**
 * Result of the player, the payment screen and the other screens launched from the detail card.
 * Coming back refreshes the title on show (purchase buttons, favourite state, last seen), whatever
 * the result code.
 */
class ContentResultCallback(private val activity: ContentActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val groupId = activity.contentViewModel.groupHistory.lastOrNull() ?: return
        activity.contentViewModel.refreshContent(groupId)
    }
}
