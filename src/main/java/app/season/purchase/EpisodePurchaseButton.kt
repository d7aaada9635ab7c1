/*
 * Draws one focusable purchase button for an episode, scaled up while focused. Its label and
 * background colour come from the ButtonInfo. A click sends a signed-out user to onboarding with
 * the episode's group id and the button info. A signed-in user goes straight to the purchase flow
 * through PurchaseButton.
 */
package app.season.purchase

import android.content.Intent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import app.catalog.ButtonInfo
import app.config.PurchaseButtonColors
import app.config2.SessionRepository
import app.content.Content
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.payment2.PurchaseButton
import focus.updateFocusState
import app.ui.theme.AppMaterialTheme
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity

@Composable
fun EpisodePurchaseButton(buttonInfo: ButtonInfo, episode: Content) {
    val isFocused = remember { mutableStateOf(false) }
    // Focused buttons are drawn slightly larger
    val scale = animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)
    val context = LocalContext.current

    // With no price, the offer description is used again, so "Rent" gives the label "Rent Rent".
    // Otherwise currency and price join with no space, e.g. "$" and "3.99" give "$3.99".
    val priceText = if (buttonInfo.price.isNullOrEmpty()) {
        buttonInfo.oneOfferDesc
    } else {
        "${buttonInfo.currency}${buttonInfo.price}"
    }

    val buttonText = "${buttonInfo.oneOfferDesc} $priceText"

    // Only wasPurchased equal to 1 gives "_wp1". Any other value gives "_wp0", so a product type
    // "X" becomes the colour key "X_wp0".
    val stateSuffix = if (buttonInfo.wasPurchased == 1) "_wp1" else "_wp0"
    val productState = buttonInfo.productType + stateSuffix
    val colors = PurchaseButtonColors.fromProduct(context, productState)

    AppMaterialTheme {
        // Each focus change updates isFocused, which drives the scale animation. The background
        // string goes through parseColor, which throws on text it cannot read as a colour.
        Button(
            modifier = Modifier
                .width(scaledDp(750, context))
                .height(scaledDp(96, context))
                .scale(scale.value)
                .padding(scaledDp(6, context))
                .onFocusChanged { focusState -> updateFocusState(focusState, isFocused) },
            onClick = {
                if (SessionRepository.instance.currentUser == null) {
                    // This branch runs only when there is no current user. FORWARD_RESULT hands
                    // this activity's result target on to the onboarding activity.
                    val intent = Intent(context, OnboardingActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        putExtra("extra_group_id", episode.effectiveGroupId)
                        putExtra("extra_button_info", buttonInfo)
                    }
                    context.startActivity(intent)
                } else {
                    PurchaseButton(context, buttonInfo, true, episode.effectiveGroupId, false).onPurchaseClicked()
                }
            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color(android.graphics.Color.parseColor(colors.background))
            )
        ) {
            Text(
                text = buttonText,
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(38, context),
            )
        }
    }
}
