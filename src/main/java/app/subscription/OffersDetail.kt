/*
 * Draws a bold centered title above a horizontally scrolling row with one BaseButtonInfoItem per
 * ButtonInfo. The currently selected offer lives in a single piece of saveable state shared by
 * every item. Each item receives the current selection and a setter, so an item can move the
 * selection. When the list is non-empty and nothing is selected yet, the first entry becomes
 * selected. Fragment, click and long-click callbacks reach every item unchanged.
 */
package app.subscription

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import payway2.BaseButtonInfoItem
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

@Composable
fun offersDetail(
    title: String,
    subtitle: String = "",
    buttonInfoList: ArrayList<ButtonInfo>,
    highlighted: Boolean,
    defaultTitle: String,
    onAction: () -> Unit = EmptyAction,
    onFragmentClick: (Fragment) -> Unit = EmptyFragmentCallback,
    onButtonClick: (ButtonInfo) -> Unit = EmptyOfferClickCallback,
    onButtonLongClick: (ButtonInfo) -> Unit = EmptyOfferLongClickCallback
) {
    val localContext = LocalContext.current
    val configuration = SessionRepository.getInstance().sdk

    // Null means nothing is chosen yet; rememberSaveable restores the choice when the composable
    // is recreated, so the effect below keeps it.
    var selectedOffer by rememberSaveable { mutableStateOf<ButtonInfo?>(null) }

    val lazyListState = rememberLazyListState()

    // Runs again whenever a different list is passed, but fills the selection only when it is
    // null. A later list never overrides an existing choice, and an empty list leaves it null.
    LaunchedEffect(buttonInfoList) {
        if (selectedOffer == null && buttonInfoList.isNotEmpty()) {
            selectedOffer = buttonInfoList.first()
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(top = scaledDp(136, localContext)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The scaled size is truncated to an Int before reaching RobotoText, so 40.7 becomes 40.
        val mediumFontPx = scaledSp(40, localContext).value.toInt()
        RobotoText(
            title,
            Modifier.fillMaxWidth().align(Alignment.CenterHorizontally),
            R.color.text_white,
            mediumFontPx,
            FontWeight.Bold
        )

        Column(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = scaledDp(90, localContext))
        ) {
            LazyRow(state = lazyListState) {
                // `it` is the index. It is passed to the item together with the shared
                // lazyListState.
                items(count = buttonInfoList.size) {
                    val item = buttonInfoList[it]
                    // The promotion text key is the fixed prefix plus the item's family. It is
                    // wrapped in a one-element list.
                    val textsFrom =
                        listOf(
                            configuration.translate(
                                "ContratacionCanal_Tarjeta_TextoPromocion1_" +
                                        item.family
                            )
                        )
                    // Reading the state here makes each item recompose when the selection changes.
                    val buttonInfo = selectedOffer
                    // The `it` inside this lambda shadows the index and is the new selection,
                    // possibly null.
                    val onChangeSelectedOffer: (ButtonInfo?) -> Unit = { selectedOffer = it }
                    BaseButtonInfoItem(
                        item, buttonInfoList, highlighted,
                        defaultTitle, textsFrom, onFragmentClick, onButtonClick,
                        onButtonLongClick, it, lazyListState, buttonInfo, onChangeSelectedOffer)
                }
            }
        }
    }
}
