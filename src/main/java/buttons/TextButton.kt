package buttons

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A full-width button of one line of text: topPadding above it and sideSpacing on each side (dp),
 * height the text's height (sp), colours from resources.
 */
@Composable
fun TextButton(
    topPadding: Int,
    sideSpacing: Int,
    height: Int,
    text: String,
    @ColorRes backgroundColor: Int,
    @ColorRes textColor: Int,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(top = topPadding.dp, start = sideSpacing.dp, end = sideSpacing.dp)
            .fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(backgroundColor),
            contentColor = colorResource(textColor)
        )
    ) {
        Text(text = text, fontSize = height.sp)
    }
}
