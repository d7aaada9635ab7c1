package com.alrarix.cv_adrtv.navigation.ui

import androidx.compose.runtime.Composable
import app.galnorel.ShowPressAndGalnoRel

/**
 * Composable del banner de grabación (press & hold).
 */
@Composable
fun RecordingBannerContent(isVisible: Boolean) {
    // While hidden nothing is composed, so the alert leaves composition and its state is dropped.
    if (isVisible) {
        ShowPressAndGalnoRel()
    }
}
