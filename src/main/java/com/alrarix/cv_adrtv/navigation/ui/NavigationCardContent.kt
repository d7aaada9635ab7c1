/*
 * Shows or hides the option card in the host ComposeView, using the fragment's title and subtitle
 * as its two descriptions.
 */
package com.alrarix.cv_adrtv.navigation.ui

import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.ribbon.RibbonRecordingCard as RecordingCardView
import app.ui.option.optionCard

/**
 * Composable que muestra la tarjeta de navegación cuando [isVisible] es true.
 */
@Composable
fun NavigationCardContent(
    isVisible: Boolean,
    view: ComposeView,
    offset: Float,
    fragment: RibbonsFragment
) {
    if (isVisible) {
        view.visibility = View.VISIBLE
        // The offset is used as dp of bottom padding, so 24f puts the bottom-centred card 24 dp
        // above the bottom edge.
        val modifier = Modifier
            .padding(bottom = offset.dp)
            .fillMaxWidth()
        optionCard(
            modifierBox = modifier,
            contentAlignment = Alignment.BottomCenter,
            descriptionOne = fragment.title,
            descriptionTwo = fragment.subtitle
        )
    } else {
        view.visibility = View.GONE
        // When the card hides, a focused recording card has its focus state turned off, so it does
        // not stay marked as focused.
        val focusedView = fragment.focusedView
        if (focusedView is RecordingCardView) {
            fragment.setCardFocusState(focusedView, false)
        }
    }
}
