/*
 * Clears the user-paused flag, dismisses the continue-playback dialog if one exists, toggles
 * play/pause, restarts the activity's continue-playback timer and hides the reminder view if it is
 * showing.
 */
package com.alrarix.cv_adrtv.player_vod.ui

import kotlin.jvm.functions.Function0

class ResetPlayerAndHideReminder(private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        val viewModel = activity.playerViewModel
        viewModel.isPausedByUser.setValue(false)
        val continuePlaybackDialog = activity.continuePlaybackDialog
        if (continuePlaybackDialog != null) {
            continuePlaybackDialog.dismiss()
        }
        activity.playerViewModel.togglePlayPause()
        activity.onRestartTimerContinuePlayback()
        // Visibility 0 is View.VISIBLE, so hide runs only when the reminder is on screen.
        val call = activity.binding.reminderView.visibility == 0
        if (call) {
            activity.binding.reminderView.hide()
        }
    }
}
