/*
 * Renders the text header of a content detail screen and adds a key modifier that scrolls the page
 * back to that header. ContentHeader reads the title, metadata and descriptions from a Common
 * model. It sizes every padding, width and font through scaledDp and scaledSp with the current
 * context. scrollHeader compares the scroll offset of the column it is attached to with
 * headerHeight, a value held outside this code.
 */
package content.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.catalog.model.Common
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import kotlinx.coroutines.launch

/**
 * Title, a line of year, duration and genres, and the description of the content. Empty parts of
 * the metadata line are left out.
 */
@Composable
fun ContentHeader(content: Common) {
    val context = LocalContext.current
    val media = content.extendedCommon?.media
    // Null and empty entries are dropped before joining. With only a year and genres present, the
    // line is the year, one separator and the genres, with no doubled separator where the duration
    // would be.
    val metadata = listOf(
        media?.publishYear,
        content.duration,
        content.extendedCommon?.genres?.getFirstTwoGenreNames()
    ).filter { !it.isNullOrEmpty() }.joinToString("  |  ")
    Column(modifier = Modifier.padding(start = scaledDp(72f, context)).width(scaledDp(908f, context))) {
        RobotoText(
            content.title ?: "",
            Modifier,
            R.color.text_white,
            scaledSp(56f, context).value.toInt(),
            FontWeight.Bold,
            TextAlign.Start,
            TextOverflow.Ellipsis,
            2
        )
        // When all three parts are empty the joined string is empty, and the line is skipped along
        // with its top padding.
        if (metadata.isNotEmpty()) {
            RobotoText(
                metadata,
                Modifier.padding(top = scaledDp(10f, context)),
                R.color.text_white,
                scaledSp(28f, context).value.toInt(),
                FontWeight.Normal,
                TextAlign.Start
            )
        }
        // The large description wins over the short one. With neither, the text is empty, but the
        // slot and its padding remain.
        RobotoText(
            content.largeDescription ?: content.description ?: "",
            Modifier.padding(top = scaledDp(16f, context)),
            R.color.text_white,
            scaledSp(28f, context).value.toInt(),
            FontWeight.Normal,
            TextAlign.Start,
            TextOverflow.Ellipsis,
            4
        )
    }
}

/**
 * D-pad up while the column is scrolled no further than the header's height brings the whole
 * header back into view. The key event is not consumed, so focus still moves up as usual.
 */
fun Modifier.scrollHeader(scrollState: ScrollState, headerHeight: MutableState<Int>): Modifier = composed {
    val scope = rememberCoroutineScope()
    // Preview events reach this modifier before the focused child handles them, so the check runs
    // even though focus is about to move.
    onPreviewKeyEvent { event ->
        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp &&
            scrollState.value in 1..headerHeight.value
        ) {
            // The range leaves out offset 0, where there is nothing to scroll, and offsets past
            // the header, where up should only move focus. animateScrollTo suspends, so it runs in
            // the remembered scope, which ends when the modifier leaves composition.
            scope.launch { scrollState.animateScrollTo(0) }
        }
        false
    }
}
