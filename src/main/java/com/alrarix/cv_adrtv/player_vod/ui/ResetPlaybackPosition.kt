/*
 * Writes -1 into the player view model's playbackPosition value each time it is invoked.
 */
package com.alrarix.cv_adrtv.player_vod.ui

import kotlin.jvm.functions.Function0

class ResetPlaybackPosition(private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        activity.playerViewModel.playbackPosition.value = -1
    }
}
