/*
 * Draws one language option as a fixed-size, focusable, clickable row: an audio or subtitle icon,
 * the option's subtitle in bold, and a check mark when autoSelect is true. A remembered focused
 * flag picks the background colour and is updated by focus changes, clicks and the launch effect.
 * An autoSelect row asks for focus once when it first enters composition, and its clicks are not
 * passed to onItemClick.
 */
package app.language.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.model.LanguageOption
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R

@Composable
fun LanguageItem(
    languageOption: LanguageOption,
    autoSelect: Boolean,
    onItemClick: (LanguageOption) -> Unit,
    onFocus: () -> Unit = NoOpAction.Instance
) {
    // Remembered across recompositions; its only use is choosing the background colour below.
    var focused by remember { mutableStateOf(false) }
    // Only an exact match on "subbed" gets the subtitle icon; any other value, including different
    // casing, falls back to the audio icon.
    val iconRes = if (languageOption.optionName == "subbed") R.drawable.ic_subtitle else R.drawable.ic_audio
    val focusRequester = remember { FocusRequester() }
    val itemBackground = if (focused) R.color.bg_language_focused else R.color.transparent
    val context = LocalContext.current

    // All sizes are scaled to the current screen
    Surface(
        modifier = Modifier
            .width(scaledDp(608f, context, true))
            .height(scaledDp(120f, context, true))
            .onFocusChanged {
                // Runs on every focus event, losing focus as well as gaining it, so callers cannot
                // tell the two apart from this callback.
                onFocus()
                focused = it.isFocused
            }
            .focusRequester(focusRequester)
            .clickable {
                // Marks the row focused on click even if no focus event arrives.
                focused = true
                // When autoSelect is true the click is consumed here and onItemClick never fires.
                if (autoSelect.not()) onItemClick(languageOption)
            }
            .focusable(true),
        shape = RoundedCornerShape(0.dp),
        color = colorResource(itemBackground),
        elevation = 0.dp
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .padding(horizontal = scaledDp(32f, context, true))
            ) {
                // Coil loads the local drawable by its resource id, so no network request is made.
                AsyncImage(
                    model = ImageRequest.Builder(context).data(iconRes).build(),
                    contentDescription = languageOption.description,
                    modifier = Modifier
                        .width(scaledDp(56f, context, true))
                        .height(scaledDp(39f, context, true))
                )
            }
            // The non-null assertion throws during composition if subtitle is null.
            Text(
                text = languageOption.subtitle!!,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(32f, context),
                fontWeight = FontWeight.Bold
            )
            // The check mark appears only on the autoSelect row.
            if(autoSelect) {
                Box(
                    modifier = Modifier
                        .padding(horizontal = scaledDp(50f, context, true))
                ) {
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(R.drawable.ic_checked).build(),
                        contentDescription = languageOption.description,
                        modifier = Modifier
                            .width(scaledDp(43f, context, true))
                            .height(scaledDp(26f, context, true))
                    )
                }
            }
        }
    }
    // Keyed on Unit, so it runs once per entry into composition; a later change to autoSelect does
    // not rerun it.
    LaunchedEffect(Unit) {
        if(autoSelect) {
            focusRequester.requestFocus()
            // Set directly as well, so the highlight appears even before a focus callback updates
            // the flag.
            focused = true
        }
    }
}
