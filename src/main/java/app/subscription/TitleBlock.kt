/*
 * Shows three centered white text lines, title, description and number, each drawn by RobotoText
 * in a full-width column padded 10dp vertically.
 */
package app.subscription

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

@Composable
fun TitleDescription(title: String, description: String, number: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title takes the largest size argument, 15, and the only bold weight.
        RobotoText(
            title,
            Modifier,
            R.color.button_text_white,
            15,
            FontWeight.Bold
        )
        // Description is smallest at 10, below the number's 12, though it sits above it.
        RobotoText(
            description,
            Modifier,
            R.color.button_text_white,
            10,
            FontWeight.Normal
        )
        RobotoText(
            number,
            Modifier,
            R.color.button_text_white,
            12,
            FontWeight.Normal
        )
    }
}
