package com.alrarix.cv_adrtv.player_vod.ui

import alerts.PressAndHoldAlert
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

class PlayerOverlayComposable(private val flag: Boolean?) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Masking with 0xb gives 2 only when no input changed, so a skipping composer can reuse
        // its group.
        if (changed and 0xb == 2 && composer!!.skipping) {
            composer.skipToGroupEnd()
        } else {
            PressAndHoldAlert(flag!!, composer, 0)
        }
    }
}
