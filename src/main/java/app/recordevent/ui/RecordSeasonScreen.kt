/*
 * Draws the recorded-series screen: a black full-screen backdrop, then a column with a back bar,
 * the series name, the series card and a loading panel.
 */
package app.recordevent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.content.RecordSerie
import app.error.Panel
import androidx.compose.ui.window.PopupProperties
import app.subscription.ReturnTopBar
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

@Composable
fun RecordSeasonScreen(
    recordSerie: RecordSerie,
    onBack: () -> Unit = {},
    onInflate: () -> Unit = {}
) {
    // A single loading flag is shared by RecordSerieCard and Panel. remember keeps it across
    // recompositions, and because Panel reads its value, the panel recomposes when the flag
    // changes.
    val isLoading = remember { mutableStateOf(false) }

    // Full-screen background drawn behind the content column
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_black)),
    )
    Column(modifier = Modifier.fillMaxSize()) {
        // The back action is passed straight to the top bar.
        ReturnTopBar(onBack)
        RobotoText(
            text = recordSerie.serieName,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 20.dp),
            colorRes = R.color.text_white,
            textSize = 24,
            fontWeight = FontWeight.Normal
        )
        Column(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 20.dp)
        ) {
            // onInflate is forwarded unchanged to the card, together with the shared loading
            // state.
            RecordSerieCard(recordSerie, onInflate, isLoading)
        }
        // The two positional PopupProperties flags are focusable = true and dismissOnBackPress =
        // false.
        Panel(isLoading.value, PopupProperties(true, false))
    }
}
