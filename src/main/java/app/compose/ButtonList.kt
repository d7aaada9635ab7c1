package app.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import kotlin.jvm.internal.Ref.IntRef
import payway2.BaseButtonInfoItem

/**
 * The offer column of the offer detail screen: one card per offer in a row and, for promo offers,
 * the promo list of the first offer's family below it. hasBackButton and title are the flags the
 * screen was opened with; the cards hand them on to the screens they open (isPurchasable and the
 * subtitle). With no offers at all, onEmpty is called once.
 */
@Composable
fun ButtonList(
    buttons: ArrayList<ButtonInfo>,
    hasBackButton: Boolean,
    title: String?,
    isPromo: Boolean,
    onFragment: (Fragment) -> Unit,
    onOfferClick: (ButtonInfo) -> Unit,
    onOfferSelect: (ButtonInfo) -> Unit,
    onEmpty: () -> Unit,
) {
    val session = SessionRepository.instance
    val sdk = session.sdk
    val listState = rememberLazyListState()
    // The promo list reports its size here.
    val promoCount = remember { IntRef() }

    if (buttons.isEmpty()) {
        LaunchedEffect(Unit) { onEmpty() }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            LazyRow(state = listState) {
                itemsIndexed(buttons) { index, button ->
                    // Promotion lines are keyed by the offer's product type, as on the plan
                    // selector cards.
                    val promotionTextList = listOf(
                        sdk.translate("SelectorDePlan_Tarjeta_TextoPromocion1_${button.productType}"),
                        sdk.translate("SelectorDePlan_Tarjeta_TextoPromocion2_${button.productType}"),
                        sdk.translate("SelectorDePlan_Tarjeta_TextoPromocion3_${button.productType}"),
                    )
                    BaseButtonInfoItem(
                        buttonInfo = button,
                        buttonList = buttons,
                        isPurchasable = hasBackButton,
                        textSubtitle = title,
                        textPromotionList = promotionTextList,
                        onSelect = onFragment,
                        onLogin = onOfferClick,
                        onPurchase = onOfferSelect,
                        padding = index,
                        listState = listState
                    )
                }
            }
        }
        item {
            ListItemContent(buttons, isPromo, sdk, session.currentUser, promoCount)
        }
    }
}
