/*
 * Lays out caller content in a horizontal row that looks like Material button content. The row
 * uses the subtitle1 text style, the button minimum size, the caller's padding and arrangement,
 * and vertical centering.
 */
package app.channeloptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment

@Composable
fun PanelScaffoldLambda(
    contentPadding: PaddingValues,
    horizontalArrangement: Arrangement.Horizontal,
    content: @Composable RowScope.() -> Unit
) {
    // Text inside content uses subtitle1 by default unless it sets its own style.
    ProvideTextStyle(value = MaterialTheme.typography.subtitle1) {
        Row(
            Modifier
                .defaultMinSize(minWidth = ButtonDefaults.MinWidth, minHeight = ButtonDefaults.MinHeight)
                .padding(contentPadding),
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}
