package com.alrarix.cv_adrtv.player_vod.ui

import app.episode.ui.PressAndGalnoRel
import androidx.compose.runtime.Composable

class PlayerOverlayComposable(private val flag: Boolean?) {
    @Composable
    operator fun invoke() {
        // The Compose compiler adds the changed-mask check that lets an unchanged call skip.
        PressAndGalnoRel(flag!!)
    }
}
