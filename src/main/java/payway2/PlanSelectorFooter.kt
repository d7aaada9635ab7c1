/*
 * Draws a full-width row that pushes a back button to its right edge, and shows the button only
 * when a back callback is supplied.
 */
package payway2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.BackButton

@Composable
fun PlanSelectorFooter(onNavBack: (() -> Unit)? = null)
{
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 70.dp, top = 10.dp, end = 70.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With the default null callback the row has no child, so it adds only its padding to the
        // layout.
        onNavBack?.let {
            BackButton(onClick = it)
        }
    }
}
