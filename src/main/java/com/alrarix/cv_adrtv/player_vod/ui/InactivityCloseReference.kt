/*
 * Forwards the boolean it receives unchanged to the player view model's loadStreamUrl, using the
 * activity it holds.
 */
package com.alrarix.cv_adrtv.player_vod.ui

import kotlin.jvm.functions.Function1

class InactivityCloseReference(private val activity: VODPlayerActivity) : Function1<Boolean, Unit> {
    override fun invoke(flag: Boolean) {
        activity.playerViewModel.loadStreamUrl(flag)
    }
}
