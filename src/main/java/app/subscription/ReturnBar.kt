/*
 * Renders a top bar with one back button at its right end, labeled through the session SDK's
 * translate call; tapping it invokes onBack.
 */
package app.subscription

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import com.alrarix.clarovideo_atv.R
import epg.options.ButtonTop

@Composable
fun ReturnTopBar(
    onBack: () -> Unit = {},
    modifier: Modifier = Modifier.fillMaxWidth().height(120.dp).padding(top = 10.dp, end = 50.dp)
) {
    val apaConfig = SessionRepository.instance.sdk
    // Passing a modifier replaces the default whole, dropping its 120dp height and padding unless
    // restated.
    Box(modifier = modifier, contentAlignment = Alignment.CenterEnd) {
        ButtonTop(
            apaConfig.translate("top_head_option_button_return"),
            onBack,
            R.drawable.ic_back
        )
    }
}
