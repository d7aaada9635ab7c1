/*
 * Renders one recorded series as a fixed-width card: an asynchronously loaded image above a
 * translated episode-count line, all in a focusable, clickable column. Focus is kept in local
 * remembered state that the border reads. Image load progress is written into the isLoading state
 * that the caller passes in and owns, so the caller decides what the flag shows.
 */
package app.recordevent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.content.RecordSerie
import app.ui.compose.RobotoText
import coil.compose.AsyncImage
import com.alrarix.clarovideo_atv.R

/**
 * The series card of the season screen: its image, then the episode count. isLoading is true
 * while the image loads. A click opens the series' episodes through onInflate.
 */
@Composable
fun RecordSerieCard(
    recordSerie: RecordSerie,
    onInflate: () -> Unit,
    isLoading: MutableState<Boolean>
) {
    // The session's SDK object supplies translate for the episode label; it is fetched again on
    // each recomposition, not remembered.
    val strings = SessionRepository.getInstance().sdk
    // remember keeps the flag across recompositions; onFocusChanged sets it and the border reads
    // it, so gaining focus redraws the card with a 3 dp white outline and losing focus removes the
    // outline.
    val focused = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .width(412.dp)
            .onFocusChanged { focused.value = it.isFocused }
            .border(
                width = if (focused.value) 3.dp else 0.dp,
                color = if (focused.value) Color.White else Color.Transparent,
                shape = RoundedCornerShape(5.dp)
            )
            .clickable { onInflate() }
    ) {
        // Clipped to the same 5 dp corners as the border, with the placeholder colour showing
        // until the image draws; success and error both clear isLoading, so a failed load does not
        // leave the flag set.
        AsyncImage(
            model = recordSerie.image,
            contentDescription = recordSerie.serieName,
            modifier = Modifier
                .width(412.dp)
                .height(232.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(colorResource(id = R.color.content_placeholder)),
            onLoading = { isLoading.value = true },
            onSuccess = { isLoading.value = false },
            onError = { isLoading.value = false }
        )
        // The episode count is the number of records, and a null list shows 1, as on the ribbon
        // card.
        RobotoText(
            text = "${recordSerie.records?.size ?: 1} " + strings.translate("content_data_episodes_label"),
            modifier = Modifier.padding(top = 10.dp),
            colorRes = R.color.text_white,
            textSize = 18,
            fontWeight = FontWeight.Normal
        )
    }
}
