/*
 * Draws the recording-storage panel: a headline with the remaining amount, a warning once storage
 * is full, a progress bar and a two-entry legend. It observes the view model's recordingsCount as
 * the total and totalMinutes as the amount used, each starting from zero until the LiveData emits.
 * It derives the progress fraction as used over total. All visible text comes from the session's
 * translated labels.
 */
package app.recordstorage

import androidx.annotation.ColorRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import com.alrarix.clarovideo_atv.R

@Composable
fun RecordStorageScreen(viewModel: RecordStorageViewModel) {
    val context = LocalContext.current

    val config = SessionRepository.getInstance().sdk

    // The initial value lets the first composition draw before the view model has posted anything;
    // with both values at zero, progress is 0.
    var recordingsCount = viewModel.recordingsCount.observeAsState(0)

    val totalMinutes = viewModel.totalMinutes.observeAsState(0.0)

    val used = getUsedStorage(totalMinutes)

    val total = getTotalStorage(recordingsCount)

    // The division is skipped when nothing is used, so zero used over a zero total never divides.
    // Example: used 30.0 and total 120 give 0.25.
    var progress: Float = if (used <= 0.0) 0F else ((used).toFloat() / total)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(scaledDp(230, context))
            .background(colorResource(id = R.color.background_record_storage))
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = scaledDp(80, context), vertical = scaledDp(40, context))
                .fillMaxWidth()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                Row {
                    Text(
                        fontSize = scaledSp(32, context),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = TypefaceProvider.fontFamily(),
                        color = colorResource(id = R.color.claro_white),
                        text = config.translate("myContent_recordingSpace_available_label"),
                    )
                    val timeFiled = config.translate("myContent_recordingSpace_time_label")
                    // Remaining amount. Int minus Double yields a Double, so total 120 and used
                    // 30.0 print as 90.0, while the unused case prints the Int 120.
                    val timeFilledVariable = if (used <= 0.0) total else total - used

                    // The label's {@used} placeholder receives the remaining amount, not the used
                    // one, and {@total} receives the total.
                    Text(
                        modifier = Modifier.padding(start = 2.dp),
                        fontSize = scaledSp(32, context),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = TypefaceProvider.fontFamily(),
                        color = colorResource(id = R.color.claro_white),
                        text = timeFiled.replace("{@used}", timeFilledVariable.toString())
                            .replace("{@total}", total.toString())
                    )
                }

                // The warning appears once used reaches or passes total; for example, used 120.0
                // of 120 gives progress 1.0.
                if (progress >= 1) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterVertically)
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_alert),
                            modifier = Modifier
                                .padding(end = 2.dp)
                                .size(18.dp)
                                .align(Alignment.CenterVertically),
                            contentDescription = null
                        )
                        Text(
                            color = colorResource(id = R.color.claro_white),
                            text = config.translate("myContent_recordingSpace_warning_label"),
                            fontSize = scaledSp(32, context),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = TypefaceProvider.fontFamily(),
                        )
                    }
                }
            }

            // The bar and track colors reuse the same resources as the used and free legend
            // swatches below, so the legend matches the bar.
            LinearProgressIndicator(
                progress, modifier = Modifier
                    .padding(top = scaledDp(32, context), bottom = scaledDp(24, context))
                    .fillMaxWidth()
                    .height(scaledDp(16, context)),
                color = colorResource(id = R.color.progress_bar_record_storage),
                backgroundColor = colorResource(id = R.color.progress_record_storage_background)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                drawLabel(
                    R.color.progress_bar_record_storage,
                    config.translate("myContent_recordingSpace_used_label")
                )


                drawLabel(
                    R.color.progress_record_storage_background,
                    config.translate("myContent_recordingSpace_free_label")
                )
            }
        }
    }
}

/**
 * Reads the State's value, so the calling composable recomposes when the count changes.
 */
fun getTotalStorage(recordingsCount: State<Int>): Int {
    return recordingsCount.value
}

/**
 * Same as above for the used-minutes State.
 */
fun getUsedStorage(totalMinutes: State<Double>): Double {
    return totalMinutes.value
}

/**
 * Draws one legend entry: a square color swatch and a label whose height equals the swatch, so the
 * text centers against it.
 */
@Composable
fun drawLabel(
    @ColorRes background: Int,
    text: String,
    ) {
    val context = LocalContext.current

    Row {
        Box(
            modifier = Modifier
                .size(scaledDp(40, context))
                .clip(RectangleShape)
                .background(
                    colorResource(id = background)
                )
        )

        Text(
            modifier = Modifier
                .padding(start = scaledDp(24, context))
                .height(scaledDp(40, context))
                .align(Alignment.CenterVertically),
            fontSize = scaledSp(28, context),
            fontWeight = FontWeight.SemiBold,
            fontFamily = TypefaceProvider.fontFamily(),
            textAlign = TextAlign.Center,
            color = colorResource(id = R.color.record_storage_label),
            text = text,
        )
    }

}
