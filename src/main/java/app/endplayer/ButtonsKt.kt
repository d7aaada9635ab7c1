/*
 * Turns a PurchaseButtonInfo into a column of offer buttons and routes their clicks.
 * renderButtonGroup chooses which offers to show and calls renderButton for each; renderButton
 * builds the label, colour and text size from one ButtonInfo and enlarges the button while it has
 * focus. A click from someone with no current user and no valid subscription opens
 * OnboardingActivity with the offer as extras; any other click goes to
 * PurchaseButton.onPurchaseClicked. Texts are translated through the SessionRepository instance's
 * sdk.
 */
package app.endplayer

import android.content.Intent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.catalog.ButtonInfo
import app.catalog.CardTitle
import app.catalog.PurchaseButtonInfo
import app.config.PurchaseButtonColors
import app.config2.SessionRepository
import app.payment2.PurchaseButton
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.AppMaterialTheme
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity

/**
 * Draws nothing unless the offer is purchasable and its wasPurchased is not 1.
 */
@Composable
fun renderButton(
    buttonInfo: ButtonInfo,
    onClick: () -> Unit,
) {
    // Focus flag written by onFocusChanged below; the animation grows a focused button to 115% and
    // returns it to 100% when focus leaves.
    val state = remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (state.value) 1.15f else 1f
    )
    val interactionSource = remember { MutableInteractionSource() }

    val context = LocalContext.current
    val sdk = SessionRepository.instance.sdk
    // Falls back to the raw oneOfferDesc when the key is null or translates to an empty string.
    val promo = if(sdk.translate(buttonInfo.oneOfferDescKey ?: "").isNotEmpty()) {
        sdk.translate(buttonInfo.oneOfferDescKey ?: "")
    } else {
       buttonInfo.oneOfferDesc
    }
    // Currency and price join with no space, so "$" and "9.99" give "$9.99".
    val price = if(buttonInfo.price.isNullOrEmpty()){
        buttonInfo.oneOfferDesc
    }else{
        buttonInfo.currency + buttonInfo.price
    }
    // The tax line appears only when a price exists and this per-product-type label translates to
    // non-empty text.
    val translatedLabel = sdk.translate("${buttonInfo.productType}_subscriptionDescription_costTaxIncluded_label")
    val isTaxExemptDescVisible = if (!buttonInfo.price.isNullOrEmpty() && translatedLabel.isNotEmpty()) {
        true
    } else {
        false
    }
    // Parsed as a float then truncated, so "3.0" becomes "3" and null becomes "0".
    val duration: String = (buttonInfo.frequency ?: "0").toFloat().toInt().toString()
    val promoGate = buttonInfo.linkWorkflowStart?.contains("selected_payment_method=promogate") ?: false
    // A promogate workflow link replaces description and price with one translated title;
    // otherwise promo "@frequency months for" with price "$9.99" and frequency "3.0" reads "3
    // months for $9.99".
    val textString =
        if (promoGate) {
            sdk.translate("offer_button_title_subscription_promogate")
        } else {
            "$promo $price".replace("@frequency", duration)
        }
    // Smaller text when the tax label is shown as well
    val textStyle = if (isTaxExemptDescVisible) {
        TextStyle(
            fontSize = scaledSp(28, context),
            fontWeight = FontWeight.Bold,
            letterSpacing = scaledSp(-0.45, context),
            textAlign = TextAlign.Center,
            lineHeight = scaledSp(28, context)
        )
    } else {
        TextStyle(
            fontSize = scaledSp(32, context),
            fontWeight = FontWeight.Bold,
            letterSpacing = scaledSp(-0.51, context),
            textAlign = TextAlign.Center,
            lineHeight = scaledSp(38, context)
        )
    }
    // The colour key is the product type plus a purchase suffix, e.g. "premium" with wasPurchased
    // 1 gives "premium_wp1"; null or any other value gives "_wp0".
    val wp = if (buttonInfo.wasPurchased != null && buttonInfo.wasPurchased == 1) "_wp1"  else "_wp0"
    val purchaseColor = PurchaseButtonColors.fromProduct(context, buttonInfo.productType + wp)
    val disable = (buttonInfo.purchasable == true && buttonInfo.wasPurchased != 1)
    if (disable) {
        AppMaterialTheme {
            // onFocusChanged sits ahead of focusable so it observes that focus target; the height
            // has only an upper bound.
            Button(
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = scaledDp(72, LocalContext.current))
                    .scale(scale)
                    .onFocusChanged { state.value = it.isFocused }
                    .focusable(interactionSource = interactionSource),
                shape = RoundedCornerShape(scaledDp(8, context)),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(android.graphics.Color.parseColor(purchaseColor.background))
                ),
            ) {
                // The tax label reuses the same style, so both lines shrink together.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = textString,
                        color = Color.White,
                        style = textStyle
                    )
                    if (isTaxExemptDescVisible) {
                        Text(
                            text = translatedLabel,
                            color = Color.White,
                            style = textStyle
                        )
                    }
                }
            }
        }
    }

}
/**
 * Renders nothing for a null buttonList.
 */
@Composable
fun renderButtonGroup(
    buttonList: PurchaseButtonInfo?,
    accessCodeOnResult: Boolean,
    groupId: String,
    contentMetadata: CardTitle?,
) {
    val context = LocalContext.current
    val sessionRepository = SessionRepository.instance
    // Captured at composition by every click handler, whereas currentUser is read again at click
    // time.
    val hasValidSubscription = sessionRepository.hasValidSubscription()

    // Redeeming a code is offered only without a valid subscription and with access codes enabled.
    val canRedeemCode = !hasValidSubscription && buttonList?.accessCode?.enabled == true

    if (buttonList != null) {
        // Without a logged-in user, a login-first offer is shown on its own
        val launchForcedLogin =
            if (sessionRepository.currentUser == null) {
                // Takes the first offer with offerKind() 1 and adds to that same ButtonInfo the
                // actions later turned into onboarding extras; no match leaves null and the full
                // list is shown.
                buttonList.listButtons
                    ?.buttons
                    ?.firstOrNull {
                        it.offerKind() == 1
                    }
                    ?.apply {
                        addAction(ButtonInfo.AfterPurchaseAction.LOCK_ON_BACK)
                        addAction(ButtonInfo.AfterPurchaseAction.NAV_TO_CONTENT)
                    }
            } else {
                null
            }

        val buttonsToRender =
            if (launchForcedLogin != null) {
                listOf(launchForcedLogin)
            } else {
                buttonList.listButtons?.buttons
            }

        Column(
            modifier = Modifier
                .width(scaledDp(450, LocalContext.current))
                .fillMaxHeight(),
            verticalArrangement = if (buttonsToRender != null && buttonsToRender.size == 1) {
                Arrangement.Center
            } else {
                Arrangement.SpaceEvenly
            }
        ) {
            buttonsToRender?.forEach { buttonInfo ->
                renderButton(
                    buttonInfo,
                    onClick = {
                        if (SessionRepository.instance.currentUser == null && !hasValidSubscription) {
                            // The group id and the whole ButtonInfo travel as extras.
                            val intent = Intent(context, OnboardingActivity::class.java)
                            // FORWARD_RESULT passes this activity's reply target on, so
                            // onboarding's result goes to whoever started the current activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                            intent.putExtra("extra_group_id", groupId)
                            intent.putExtra("extra_button_info", buttonInfo)
                            // LOCK_ON_BACK and NAV_TO_CONTENT each set a true boolean extra; other
                            // actions and a null list add nothing.
                            for (action in buttonInfo.actions ?: emptyList()) {
                                when (action) {
                                    ButtonInfo.AfterPurchaseAction.LOCK_ON_BACK ->
                                        intent.putExtra("extra_lock_on_back", true)
                                    ButtonInfo.AfterPurchaseAction.NAV_TO_CONTENT ->
                                        intent.putExtra("extra_nav_to_content", true)
                                    else -> Unit
                                }
                            }
                            context.startActivity(intent)
                        } else {
                            // Anyone with a current user or a valid subscription goes straight to
                            // the purchase flow.
                            PurchaseButton(
                                context,
                                buttonInfo,
                                accessCodeOnResult,
                                groupId,
                                canRedeemCode,
                                contentMetadata = contentMetadata
                            ).onPurchaseClicked()
                        }
                    }
                )
            }
        }
    }
}
