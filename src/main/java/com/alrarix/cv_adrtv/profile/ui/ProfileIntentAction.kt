/*
 * Decides where the profile screen goes next from its launch intent extras. It builds or reads a
 * FlowToUpdateNav and hands it to startNavigation. Without one, it returns to NavigationActivity
 * and closes this activity.
 */
package com.alrarix.cv_adrtv.profile.ui

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import app.catalog.ButtonInfo
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import navigation.startNavigation
import enums.FlowToUpdateNav

class ProfileIntentAction(private val profileActivity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        profileActivity.apply {
            // May be null; it becomes an empty string when a payment action is built below.
            val groupName = intent?.getStringExtra("extra_group_id")
            val buttonInfo = intent?.run {
                // API 33 and later use the typed overload. Older versions read the extra untyped
                // and safe-cast it, so a wrong type yields null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelableExtra(
                        "extra_button_info", ButtonInfo::class.java
                    )
                } else {
                    getParcelableExtra<Parcelable>("extra_button_info") as? ButtonInfo
                }
            }
            // A missing intent or a missing extra both give false.
            val isLive = intent?.getBooleanExtra("extra_content_is_live", false) ?: false
            val isPlanSelectorFlow = intent.getBooleanExtra("extra_is_plan_selector", false)
            // Button info wins over a ready-made action. When it is present, a fresh payment action
            // (navType 4) is built from the extras and extra_action_to_update is ignored.
            val actionToUpdate = if (buttonInfo != null) {
                FlowToUpdateNav(
                    groupName.orEmpty(), buttonInfo, contentIsLive = isLive,
                    isPlanSelectorFlow = isPlanSelectorFlow, navType = 4
                )
            } else {
                intent.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getParcelableExtra(
                            "extra_action_to_update", FlowToUpdateNav::class.java
                        )
                    } else {
                        getParcelableExtra<Parcelable>("extra_action_to_update") as? FlowToUpdateNav
                    }
                }
            }

            if (actionToUpdate != null) {
                startNavigation(this, actionToUpdate)
            } else {
                val intent = Intent(this, NavigationActivity::class.java)
                // CLEAR_TOP removes any activities above an existing NavigationActivity instead of
                // stacking a new one on top of them. finish() then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        }
    }
}
