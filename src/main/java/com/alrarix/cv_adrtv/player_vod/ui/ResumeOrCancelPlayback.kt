/*
 * Handles the player's error choice. On resume it calls showErrorDialog with false and null
 * details, reads stream type, group id, content id, payway token and preview flag from the view
 * model's mediaExt, then reloads media. Any other choice exits the player through
 * VODPlayerActivity.exitPlayer.
 */
package com.alrarix.cv_adrtv.player_vod.ui

import kotlin.jvm.functions.Function0

class ResumeOrCancelPlayback(private val fromResume: Boolean, private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        if (fromResume) {
            this.activity.showErrorDialog(false, null, null, null, null)
            val vodPlayerViewModel = this.activity.playerViewModel
            val it = vodPlayerViewModel.mediaExt
            val stringExtra = it?.getString("param_stream_type")
            val stringExtra2 = it?.getString("param_group_id")
            val stringExtra3 = it?.getString("param_content_id")
            val stringExtra4 = it?.getString("param_payway_token")
            val booleanExtra = it?.getBoolean("param_is_preview")
            val errorDueToPlayer = vodPlayerViewModel.playerState
            // Only playerState 1 or 3 triggers a reload; any other state leaves the dialog call as
            // the only effect.
            if (errorDueToPlayer == 1 || errorDueToPlayer == 3) {
                vodPlayerViewModel.loadPlayerMedia(stringExtra!!, stringExtra2!!, stringExtra3, stringExtra4, booleanExtra!!)
            }
        } else {
            VODPlayerActivity.exitPlayer(this.activity)
        }
    }
}
