/*
 * Holds the minimum width of the error popup, 300 dp unless given.
 */
package app.error

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class FixedWidth(val width: Dp = 300.dp)
