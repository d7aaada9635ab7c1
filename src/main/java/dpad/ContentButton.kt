package dpad

import androidx.compose.ui.focus.FocusRequester

/**
 * A content button together with its position and active state.
 *
 * @property type The button type.
 * @property position The button position.
 * @property active Whether the button is currently active.
 * @property focusRequester Focus requester for the button.
 */
data class ContentButton(
    val type: Int,
    val position: Int,
    var active: Boolean,
    val focusRequester: FocusRequester
)
