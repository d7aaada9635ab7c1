/*
 * Shows a payment-method picker with a centered title, a vertical list of gateway logos and a
 * cancel button. Texts and image addresses come from the SessionRepository's sdk. Texts use
 * translation keys. Images use asset keys built from the session id and each method's gateway.
 * Choosing a logo passes its PaymentMethod to the PaymentMethodListener, while both the back key
 * and cancel call navBack. One LazyListState is shared by the list and every icon, so d-pad
 * navigation can work with the list's scroll position.
 */
package app.payment

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.catalog.PaymentMethod
import app.config2.SessionRepository
import app.error.AppStyles
import app.error.TextButton
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import coil.compose.AsyncImage
import dpad.dpadNavigation
import androidx.activity.compose.BackHandler
import app.ui.theme.ThemeSurface
import com.alrarix.clarovideo_atv.R

/**
 * Holds no selection state itself; the caller supplies the methods and reacts to clicks and back
 * navigation.
 */
@Composable
fun PaymentMethodsScreen(paymentMethods: List<PaymentMethod>, onPaymentMethodClick: PaymentMethodListener, navBack: () -> Unit) {
    val context = LocalContext.current
    val strings = SessionRepository.getInstance().sdk
    // Hoisted here and passed to every icon, so each icon's dpadNavigation uses the same list
    // state as the LazyColumn.
    val listState = rememberLazyListState()

    ThemeSurface {
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While this screen is in the composition, back presses call navBack, the same as the
            // cancel button.
            BackHandler { navBack() }
            Column(
                modifier = Modifier.width(scaledDp(1050, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val titleText = strings.translate("paymentSelector_selectPayment_title_label")
                Text(
                    text = titleText,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = scaledSp(40, context),
                    textAlign = TextAlign.Center
                )
                // A weight with fill = false lets the list take only the room its items need, up
                // to what is left in the column, so the cancel button stays on screen below it.
                LazyColumn(
                    modifier = Modifier.weight(1f, fill = false).padding(top = scaledDp(198, context), bottom = scaledDp(219, context)),
                    state = listState,
                    verticalArrangement = Arrangement.Center
                ) {
                    // Each icon gets its own index along with the shared state, so navigation
                    // knows where that item sits in the list.
                    itemsIndexed(paymentMethods) { index, paymentMethod ->
                        PaymentMethodIcon(listState, index, paymentMethod, onPaymentMethodClick)
                    }
                }
                // Cancel does the same as the back key; it selects nothing and only calls navBack.
                val cancelText = strings.translate("paymentSelector_access_option_button_cancel")
                TextButton(
                    text = cancelText,
                    onClick = { navBack() },
                    modifier = Modifier.width(scaledDp(505, context)),
                    colors = AppStyles.welcomeButtonColors(),
                    textStyle = TextStyle(
                        fontSize = scaledSp(28, context),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}

/**
 * Draws one gateway logo that grows and swaps to a focus-specific image when focused, and reports
 * its PaymentMethod when clicked.
 */
@Composable
fun PaymentMethodIcon(
    listState: LazyListState,
    index: Int,
    paymentMethod: PaymentMethod,
    onPaymentMethodClick: PaymentMethodListener,
) {
    val context = LocalContext.current
    val session = SessionRepository.getInstance()
    val strings = session.sdk
    // Uses the current user's session id when both the user and that id are non-null, otherwise
    // falls back to the session key.
    val paySelectorSessionId = session.currentUser?.userSession ?: session.sessionKey
    // For example, session "S1" and gateway "CARD" give "S1_paymentSelector_access_icon_CARD",
    // and the focused key is that plus "_focus".
    val paymentMethodIcon = paySelectorSessionId + "_paymentSelector_access_icon_" + paymentMethod.gateway
    val paySelectorFocusId = paymentMethodIcon + "_focus"
    // Changed only by onFocusChanged below; it sets both the scale and which asset key is loaded.
    val isFocused = remember { mutableStateOf(false) }
    // Focused icons are enlarged
    val scale by animateFloatAsState(if (isFocused.value) 1.333f else 1.0f)
    // A focus change changes the model, so AsyncImage loads the focused or unfocused image for the
    // same gateway.
    val imageUrl = strings.getAsset(if (isFocused.value) paySelectorFocusId else paymentMethodIcon)
    // Uses the same gray as the buttons, shown while the image loads and also when loading fails.
    val placeholder = ColorPainter(colorResource(R.color.base_gray_button))
    val errorPainter = ColorPainter(colorResource(R.color.base_gray_button))
    AsyncImage(
        model = imageUrl,
        contentDescription = "logo_image",
        modifier = Modifier
            .size(scaledDp(266, context))
            .scale(scale)
            .padding(scaledDp(31, context))
            .dpadNavigation(listState, index)
            .onFocusChanged { isFocused.value = it.isFocused }
            .composed {
                // Built inside composed so the click handling is created for each icon. It is
                // always enabled, with no label or role, and only forwards this icon's
                // PaymentMethod.
                clickable(enabled = true, onClickLabel = null, role = null) {
                    onPaymentMethodClick.onPaymentMethodClicked(paymentMethod)
                }
            },
        placeholder = placeholder,
        error = errorPainter
    )
}
