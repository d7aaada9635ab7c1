/*
 * Runs as a no-argument callback that reads a FlowToUpdateNav from the profile activity's intent
 * under extra_action_to_update. If one is found, it starts LogoutActivity as the only activity of
 * a fresh task; otherwise it just finishes the profile activity.
 */
package com.alrarix.cv_adrtv.profile.ui

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import enums.FlowToUpdateNav

class LogoutRedirectAction(private val profileActivity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        profileActivity.apply {
            val actionToUpdate = intent.run {
                // API 33 and later use the typed overload. Older versions read the extra untyped
                // and safe-cast it, so an extra of another type becomes null and leads to
                // finish().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelableExtra(
                        "extra_action_to_update", FlowToUpdateNav::class.java
                    )
                } else {
                    getParcelableExtra<Parcelable>("extra_action_to_update") as? FlowToUpdateNav
                }
            }
            actionToUpdate?.let {
                Intent(this, LogoutActivity::class.java).also {
                    it.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    startActivity(it)
                }
            } ?: finish()
        }
    }
}
