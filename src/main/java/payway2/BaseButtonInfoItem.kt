/*
 * Renders one payment-option card for a TV screen and sends its clicks to login, purchase,
 * checkout or payment screens. It reads the session singleton for the theme configuration, the
 * user, the subscription flag and the region, then builds translation keys from ButtonInfo fields.
 * The card shows a background image, a gateway logo, title and tax texts, promotion lines and an
 * optional bottom action. Remembered focus and press flags drive a scale animation and decide
 * whether a second menu box appears below the card. Navigation goes to the caller through
 * onSelect, onLogin, onPurchase and onButtonClick, which default to the no-op objects.
 */
package payway2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import checkout.CheckoutFragment
import com.alrarix.clarovideo_atv.R
import app.config.ApaConfiguration
import focus.updateFocusState
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import coil.compose.AsyncImage
import app.payment.ui.PaymentFragment
import app.config2.SessionRepository
import app.ui.compose.RobotoText
import app.userdata.User
import dpad.dpadNavigation

/**
 * buttonList holds every option and is filtered by gateway on click. isPurchasable chooses between
 * onPurchase and checkout and is passed on to PaymentFragment. listState and padding go only to
 * dpadNavigation. selectedButton moves focus to the card with the same offerId.
 */
@Composable
fun BaseButtonInfoItem(
    buttonInfo: ButtonInfo,
    buttonList: ArrayList<ButtonInfo>,
    isPurchasable: Boolean,
    textSubtitle: String? = null,

    textPromotionList: List<String>,
    onSelect: (Fragment) -> Unit = FragmentNoOpAction,
    onLogin: (ButtonInfo) -> Unit = ButtonInfoNoOpAction,
    onPurchase: (ButtonInfo) -> Unit = ButtonInfoNoOpSecondAction,
    padding: Int = 0,
    listState: LazyListState = rememberLazyListState(),
    selectedButton: ButtonInfo? = null,
    onButtonClick: (ButtonInfo?) -> Unit = ButtonInfoNoOpThirdAction
) {
    val context = LocalContext.current
    // These values are read again on every recomposition and are not remembered, so the click
    // lambdas use the values captured by the latest composition.
    val instance = SessionRepository.Companion.getInstance()
    val themeConfiguration: ApaConfiguration = instance.sdk
    val currentUser: User? = instance.currentUser
    val hasValidSubscription: Boolean = instance.hasValidSubscription()
    // The user's region is preferred. The session key is used when there is no user or the region
    // is null.
    val sessionKey = currentUser?.region ?: instance.sessionKey

    val isPressed = remember { mutableStateOf(false) }
    // A pressed card animates to 1.15 times its size and back to 1.0 when isPressed turns false.
    val scale = animateFloatAsState(if (isPressed.value) 1.15f else 1.0f)
    val focusRequester = remember { FocusRequester() }

    // With region mx and bonus gold the key is mx_gold. A null bonus or key is appended by
    // StringBuilder as the text null.
    val logoUrlString = StringBuilder().append(
        sessionKey
    ).append("_").append(buttonInfo.bonus).toString()
    // The region-prefixed key is tried first, and the bare bonus key is the fallback, so a
    // region-specific image overrides the generic one.
    var customLogoUrl = themeConfiguration.translate(logoUrlString) ?: ""
    val emptyName = ""
    if (customLogoUrl.isEmpty()) {
        customLogoUrl = themeConfiguration.translate(buttonInfo.bonus ?: emptyName) ?: ""
    }

    // With region mx and gateway abc the key is mx_transactional_abc_logo. The placeholder match
    // ignores case, and a null gateway gives mx_transactional__logo.
    val logoAbsoluteUrlString = StringBuilder().append(sessionKey).append("_")
        .append("transactional_<KEY>_logo".replace("<KEY>", buttonInfo.gateway ?: emptyName, ignoreCase = true))
        .toString()
    var logoAbsoluteUrl = themeConfiguration.translate(logoAbsoluteUrlString) ?: ""

    // Same fallback as the background image: the key without a region prefix is used when the
    // prefixed one has no translation.
    if (logoAbsoluteUrl.isEmpty()) {
        logoAbsoluteUrl = themeConfiguration.translate(
            "transactional_<KEY>_logo".replace("<KEY>", buttonInfo.gateway ?: emptyName, ignoreCase = true)
        )
    }

    val isFocused = remember { mutableStateOf(false) }
    val scaleFocus = animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)
    // This is true while the lower menu box holds focus, which keeps that box composed.
    val isMenuFocused = remember { mutableStateOf(false) }

    val paymentMethod = themeConfiguration.translate(buttonInfo.getSelectedPaymentMethod() ?: "")
    // The translated price text is used only as a color string for the bottom button, not shown as
    // text.
    val priceStr = themeConfiguration.translate(buttonInfo.price ?: "")
    val purchasable = buttonInfo.purchasable
    // A null purchasable counts as false. Clicks then open PaymentFragment and the bottom button
    // is hidden.
    val finalPurchasable = if (purchasable == null) false else purchasable
    val seasonName = buttonInfo.productType
    val description = buttonInfo.linkWorkflowStart
    val description2 = buttonInfo.buy
    // The translated buy text labels the lower menu box.
    val finalDescription = themeConfiguration.translate(description2 ?: "")

    var description2Cor: Color? = null
    // A non-empty value is parsed as an Android color string such as #RRGGBB. When it is empty,
    // the bottom button falls back to base_red_button.
    if (priceStr.isNotEmpty()) {
        description2Cor = Color(android.graphics.Color.parseColor(priceStr))
    }

    // Focuses this item when it matches the selected button
    LaunchedEffect(selectedButton) {
        // With no selection the left side is null, so a card whose offerId is also null matches
        // too.
        if (selectedButton?.offerId == buttonInfo.offerId) {
            focusRequester.requestFocus()
        }
    }

    // Once a selection exists and this card is pressed, the selection is cleared by reporting
    // null. If the parent feeds the clicked button back as selectedButton, the click below leads
    // to this reset.
    LaunchedEffect(isPressed.value, selectedButton) {
        if (selectedButton != null && isPressed.value) {
            onButtonClick(null)
        }
    }

    Column(modifier = Modifier.padding(horizontal = scaledDp(16, context))) {
        // The card is a fixed 248 by 590 scaled dp. The scale is applied before the focus
        // modifiers, so the whole card grows when pressed.
        Box(
            modifier = Modifier
                .width(scaledDp(248, context))
                .height(scaledDp(590, context))
                .scale(scale.value)
                .focusRequester(focusRequester)
                .onFocusChanged { updateFocusState(it, isPressed) }
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null
                ) {
                    // The selection is reported and the card marked pressed before routing.
                    // Buttons sharing this gateway, including this one, are collected for
                    // PaymentFragment.
                    onButtonClick(buttonInfo)
                    // Setting this flag grows the card and shows the lower menu box.
                    isPressed.value = true
                    // Buttons are grouped by equal gateway, so a null gateway matches the other
                    // buttons whose gateway is null.
                    val sameGatewayButtons = ArrayList(buttonList.filter { it.gateway == buttonInfo.gateway })
                    var fragment: Fragment? = null
                    // Purchasable items ask for login when there is neither a user nor a valid
                    // subscription. Otherwise they call onPurchase when isPurchasable, or open
                    // checkout. Other items open PaymentFragment.
                    if (finalPurchasable) {
                        // Login is requested only when there is no user and no valid subscription.
                        // A logged-out session with a valid subscription goes on to purchase or
                        // checkout.
                        if (currentUser == null && !hasValidSubscription) {
                            onLogin(buttonInfo)
                        } else if (isPurchasable) {
                            onPurchase(buttonInfo)
                        } else {
                            fragment = CheckoutFragment.newInstance(buttonInfo, false, textSubtitle, null)
                        }
                    } else {
                        fragment = PaymentFragment(sameGatewayButtons, isPurchasable, textSubtitle)
                    }
                    // The login and onPurchase branches leave fragment null, so onSelect is called
                    // only for checkout or PaymentFragment.
                    if (fragment != null) {
                        onSelect(fragment)
                    }
                }
                .focusable(true)
                .dpadNavigation(listState, padding)
        ) {
            // The background image fills the card, top-aligned and cropped. An empty URL is used
            // when neither key has a translation.
            AsyncImage(
                model = customLogoUrl,
                contentDescription = buttonInfo.offerId,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )

            // The content starts 307 scaled dp down, below the top part of the background image.
            Column(
                modifier = Modifier
                    .padding(top = scaledDp(307, context))
                    .fillMaxSize()
            ) {
                AsyncImage(
                    model = logoAbsoluteUrl,
                    contentDescription = "logo_image",
                    modifier = Modifier
                        .widthIn(min = scaledDp(50, context))
                        .height(scaledDp(48, context))
                        .align(Alignment.CenterHorizontally)
                )

                // The title row and tax label appear only when productType and linkWorkflowStart
                // are both non-empty.
                if (!seasonName.isNullOrEmpty() && !description.isNullOrEmpty()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, top = scaledDp(13, context), end = 10.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The texts are joined with no separator, so values 99 and Gold give
                        // 99Gold followed by a space, before the periodicity text.
                        RobotoText(
                            text = description + seasonName + " ",
                            modifier = Modifier,
                            colorRes = R.color.text_white,
                            textSize = scaledSp(26, context).value.toInt(),
                            fontWeight = FontWeight.Bold
                        )
                        RobotoText(
                            text = "/ " + themeConfiguration.translate(buttonInfo.periodicity ?: ""),
                            modifier = Modifier,
                            colorRes = R.color.text_white,
                            textSize = scaledSp(16, context).value.toInt(),
                            fontWeight = FontWeight.Normal
                        )
                    }

                    // For gateway abc the key is
                    // abc_subscriptionDescription_costTaxIncluded_label. This replace is
                    // case-sensitive, unlike the logo keys.
                    RobotoText(
                        text = themeConfiguration.translate(
                            "<KEY>_subscriptionDescription_costTaxIncluded_label".replace(
                                "<KEY>",
                                buttonInfo.gateway ?: ""
                            )
                        ),
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        colorRes = R.color.text_white,
                        textSize = scaledDp(18, context).value.toInt(),
                        fontWeight = FontWeight.Normal,
                        maxLines = 3
                    )
                }

                // weight(1f) takes the height left over, which centers the promotion lines and
                // pushes the bottom button to the card's lower edge.
                Column(
                    modifier = Modifier
                        .padding(horizontal = scaledDp(4, context), vertical = scaledDp(16, context))
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center
                ) {
                    for (text in textPromotionList) {
                        RobotoText(
                            text = text,
                            modifier = Modifier.fillMaxWidth(),
                            colorRes = R.color.text_white,
                            textSize = scaledSp(21, context).value.toInt(),
                            fontWeight = FontWeight.Normal,
                            maxLines = 3,
                            textStyle = TextStyle(lineHeight = scaledSp(25, context))
                        )
                    }
                }

                // The bottom action is drawn only for purchasable items, matching the click branch
                // that leads to login, purchase or checkout.
                if (finalPurchasable) {
                    Box(
                        modifier = Modifier
                            .padding(
                                start = scaledDp(24, context),
                                end = scaledDp(24, context),
                                bottom = scaledDp(22, context)
                            )
                            .heightIn(min = scaledDp(40, context))
                            .fillMaxWidth()
                            .background(
                                description2Cor ?: colorResource(R.color.base_red_button),
                                RoundedCornerShape(scaledDp(4, context))
                            )
                            .padding(scaledDp(8, context)),
                        contentAlignment = Alignment.Center
                    ) {
                        RobotoText(
                            text = paymentMethod,
                            modifier = Modifier.fillMaxWidth(),
                            colorRes = R.color.text_white,
                            textSize = scaledSp(if (paymentMethod.length <= 12) 14 else 12, context).value.toInt(),
                            fontWeight = FontWeight.Bold,
                            maxLines = 3
                        )
                    }
                }
            }
        }

        // The menu box shows while the card is pressed or while the box itself is focused. Through
        // isMenuFocused it stays composed while it holds focus, even if the other two flags are
        // false.
        if (isPressed.value || isFocused.value || isMenuFocused.value) {
            Box(
                modifier = Modifier
                    .padding(top = scaledDp(60, context))
                    .width(scaledDp(248, context))
                    .heightIn(min = scaledDp(42, context))
                    .scale(scaleFocus.value)
                    .onFocusChanged {
                        // hasFocus also counts focus held by a child, so the flag stays true while
                        // anything inside the box is focused.
                        isMenuFocused.value = it.hasFocus
                        updateFocusState(it, isFocused)
                    }
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null
                    ) {
                        // This always opens PaymentFragment with the same-gateway buttons,
                        // whatever purchasable says. The selection is reported after navigating.
                        isFocused.value = true
                        val sameGatewayButtons = ArrayList(buttonList.filter { it.gateway == buttonInfo.gateway })
                        onSelect(PaymentFragment(sameGatewayButtons, isPurchasable, textSubtitle))
                        onButtonClick(buttonInfo)
                    }
                    .focusable(true)
                    .background(
                        colorResource(R.color.base_gray_button),
                        RoundedCornerShape(scaledDp(6.6, context))
                    ),
                contentAlignment = Alignment.Center
            ) {
                RobotoText(
                    text = finalDescription,
                    modifier = Modifier
                        .padding(scaledDp(9, context))
                        .fillMaxWidth(),
                    colorRes = R.color.text_white,
                    textSize = scaledSp(if (finalDescription.length <= 17) 29 else 25, context).value.toInt(),
                    fontWeight = FontWeight.Bold,
                    maxLines = 3
                )
            }
        }
    }
}
