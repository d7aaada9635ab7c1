/*
 * Draws a season picker for a series: a full-size background, a back button near the top start,
 * the series title, and a centered horizontal row of season cards. One boolean state tracks the
 * back button's focus, and an animated float derived from it scales that button. Each season is
 * drawn by showSeasonCard, which receives a translated label, whether its id equals currentSeason,
 * the shared list state, its index and onListItemClick. The back button calls onBackButtonClick
 * when clicked.
 */
package app.episode2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import focus.updateFocusState
import app.model.Series
import com.alrarix.clarovideo_atv.R

@Composable
fun SeasonEpisodeList(
    serie: Series,
    currentSeason: String,
    onListItemClick: (String) -> Unit,
    onBackButtonClick: () -> Unit
) {
    // One scroll state for the season row, also passed to every card along with its index.
    val listState = rememberLazyListState()
    // Set by updateFocusState from the back button's focus events; despite its name it only drives
    // the back button's scale.
    val isTitleFormatted = remember { mutableStateOf(false) }
    // Moves toward 1.15 while the flag is true and back to 1 otherwise, so the button grows by
    // about 15% while focused.
    val titleScale = animateFloatAsState(
        targetValue = if (isTitleFormatted.value) 1.15f else 1f,
    )

    // Цвет фона контента
    val contentBackgroundColor = colorResource(R.color.background_black)

    // Has no content; it only paints the whole available area with the background color.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = contentBackgroundColor
            )
    )

    // scaledDp needs the context to turn design sizes into dp and sp for the current screen.
    val context = LocalContext.current

    // Full width, with content at the start edge and vertically centered, so the back button sits
    // at the start 20 dp below the top.
    Box(
        modifier = Modifier
            .padding(top = 20.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        // Цвет фона кнопки назад
        val backButtonBackgroundColor = colorResource(R.color.base_gray_button)
        // Кнопка назад увеличивается, пока находится в фокусе
        Surface(
            modifier = Modifier
                .scale(titleScale.value)
                .onFocusChanged { updateFocusState(it, isTitleFormatted) }
                .clickable { onBackButtonClick() }
                .focusable(true)
                .size(
                    scaledDp(90f, context, true),
                    scaledDp(36f, context, true)
                ),
            color = backButtonBackgroundColor
        ) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }

    // A null title shows as an empty string; the vertical padding of 240 design units, scaled for
    // the screen, pushes it down from the top.
    Text(
        text = serie.title ?: "",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = scaledDp(240f, context, true)),
        color = colorResource(R.color.text_white),
        fontSize = scaledSp(49f, context),
        textAlign = TextAlign.Center
    )

    // Centers the row in the whole area; with more than two seasons the row gets 50 dp of start
    // padding, so three seasons give 50 dp and two give none.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Список сезонов
        LazyRow(
            modifier = Modifier.padding(start = if (serie.seasons.size > 2) 50.dp else 0.dp),
            state = listState,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is the translated season abbreviation, a space and the season number; the
            // first argument is true only for the season whose id equals currentSeason.
            itemsIndexed(serie.seasons) { index, season ->
                showSeasonCard(
                    currentSeason == season.id,
                    season.id,
                    season.imageLarge,
                    SessionRepository.getInstance().sdk
                        .translate("vcard_access_abbreviationSeason_label") + " " + season.number,
                    listState,
                    index,
                    onListItemClick
                )
            }
        }
    }
}
