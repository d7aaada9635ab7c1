/*
 * Renders the plan selection screen: a step label and a title, a horizontal row of plan cards, a
 * loading panel, and a back button overlaid in the top-right corner. Every value shown comes from
 * PlanSelectorVM LiveData observed as Compose state, so new emissions recompose the screen. The
 * selected plan is held in one saveable state. The first-plan effect writes to that state, and so
 * does each card's click callback. The state is also passed to every card as selectedButton. The
 * plan-selected and promo callbacks are handed unchanged to each card.
 */
package payway2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.PopupProperties
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.error.Panel
import app.error.BackButton
import app.planselector.PlanSelectorVM
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

@Composable
fun PlanSelectorView(
    onPlanSelected: (newFragment: Fragment) -> Unit = NewFragmentHandler,
    onPromoClick: (it: ButtonInfo) -> Unit = ItemClickHandler,
    onNavBack: () -> Unit,
    viewModel: PlanSelectorVM = viewModel()
)
{
    val context = LocalContext.current
    // Read from the session repository singleton on each composition, and used only to translate
    // the per-card promotion keys.
    val sdk = SessionRepository.instance.sdk
    // Starts as an empty list until the LiveData emits, so the plan row is skipped on the first
    // composition.
    val planList by viewModel.plans.observeAsState(initial = arrayListOf())
    
    // Passed to every card as isPurchasable, and stays false before the view model emits.
    val isPromoVisible by viewModel.isPurchaseEnabled.observeAsState(false)

    val accessTitle by viewModel.accessTitle.observeAsState("")
    
    val stepLabel by viewModel.stepLabel.observeAsState("")
    
    val isLoading by viewModel.isLoading.observeAsState(initial = false)
    
    val isError by viewModel.hasError.observeAsState(false)
    
    // Handed both to the LazyRow and to every card, so all of them share one scroll position.
    val scrollState = rememberLazyListState()

    // rememberSaveable keeps the same state object across recompositions, starting from the null
    // state EmptyStateFactory creates.
    val currentPlanState = rememberSaveable(init = EmptyStateFactory)
    
    // Selecciona el primer plan si todavía no hay ninguno seleccionado
    LaunchedEffect(planList) {
        // Runs again each time planList changes, but once a plan is chosen a new list never
        // replaces it. An empty list leaves the state null through firstOrNull.
        if (currentPlanState.value == null) {
            currentPlanState.value = planList.firstOrNull()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.default_background))
                .padding(top = scaledDp(87, context)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            RobotoText(
                text = stepLabel,
                textSize = scaledSp(30, context).value.toInt(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(bottom = scaledDp(16, context), start = scaledDp(120, context), end = scaledDp(120, context))
                    .fillMaxWidth(),
                colorRes = R.color.text_gray,
            )
            RobotoText(
                text = accessTitle,
                textSize = scaledSp(40, context).value.toInt(),
                fontWeight = FontWeight.Normal,
                modifier = Modifier
                    .padding(bottom = scaledDp(72, context), start = scaledDp(120, context), end = scaledDp(120, context))
                    .fillMaxWidth(),
                colorRes = R.color.text_white,
            )
            // When there are no plans, no row is drawn, while the titles, the panel and the back
            // button still appear.
            if (planList.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier
                        .padding(horizontal = scaledDp(100, context))
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    state = scrollState,
                    contentPadding = PaddingValues(horizontal = scaledDp(20, context)),
                ) {
                    itemsIndexed(planList) { index, planItem ->
                        val planFamily = planItem.family ?: ""
                        // The related promotions are every allPlans entry with the same family,
                        // filtered over the whole list for each card as it composes. Because a
                        // null family is replaced by an empty string, allPlans entries with a null
                        // family never match.
                        val relatedPromotions = ArrayList(viewModel.allPlans.filter {
                            it.family == planFamily
                        })
                        // Builds three translation keys from the plan's productType; for example,
                        // productType P yields keys ending in Promocion1_P, Promocion2_P and
                        // Promocion3_P.
                        val promotionTextList = listOf(
                            sdk.translate("SelectorDePlan_Tarjeta_TextoPromocion1_${planItem.productType}"),
                            sdk.translate("SelectorDePlan_Tarjeta_TextoPromocion2_${planItem.productType}"),
                            sdk.translate("SelectorDePlan_Tarjeta_TextoPromocion3_${planItem.productType}"),
                        )
                        // padding receives the item index (0 for the first card, 1 for the
                        // second). onButtonClick writes the clicked plan into the shared state,
                        // which recomposes every card with the new selectedButton.
                        BaseButtonInfoItem(
                            buttonInfo = planItem,
                            buttonList = relatedPromotions,
                            isPurchasable = isPromoVisible,
                            textSubtitle = null,
                            textPromotionList = promotionTextList,
                            onSelect = onPlanSelected,
                            onLogin = onPromoClick,
                            padding = index,
                            listState = scrollState,
                            selectedButton = currentPlanState.value,
                            onButtonClick = {
                                currentPlanState.value = it
                            },
                        )
                    }
                }
            }
            // While isLoading is true, the panel popup takes focus and back presses don't dismiss
            // it.
            Panel(
                visible = isLoading,
                properties = PopupProperties(focusable = true, dismissOnBackPress = false),
            )
        }

        // Drawn after the Column inside the Box, so it overlays the content, placing the back
        // button 40 scaled dp from the top and 48 from the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = scaledDp(40, context), end = scaledDp(48, context)),
            horizontalArrangement = Arrangement.End,
        ) {
            BackButton(onClick = onNavBack)
        }

    }
}
