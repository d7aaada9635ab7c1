package app.search.viewmodel

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result of the detail card and the player launched from search. The bookmarks are reloaded by
 * SearchActivity.onResume; a player that returns its parent node id opens that node's card.
 */
class SearchResultCallback(private val events: SearchEvents) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val groupId = result.data?.getStringExtra("extra_group_id")
        if (!groupId.isNullOrEmpty()) {
            events.onSearchSubmitted(groupId)
        }
    }
}
