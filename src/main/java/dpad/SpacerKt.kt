/*
 * Provides a spacer sized by start padding, scaled with scaledDp for the current context; marking
 * it non-focusable keeps D-pad focus from landing on it.
 */
package dpad

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.contentlabel.scaledDp

@Composable
fun VerticalSpacer(size: Float) {
    Spacer(Modifier.padding(start = scaledDp(size, LocalContext.current)).focusable(false))
}
