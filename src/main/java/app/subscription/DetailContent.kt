/*
 * A composable screen that shows one subscription offer's details and the buttons that act on it,
 * driven by SubscriptionModalViewModel. Logo URL, labels, fallback flag, call-center texts and the
 * selected offer are observed from the view model's LiveData, so each emission recomposes the
 * screen. Buttons never navigate themselves. They build a PaymentFragment or CheckoutFragment and
 * hand it to onFragment, or they call onLoginRequired, onOfferSelectedFromLanding or onBack. Every
 * callback defaults to a shared no-op object, so any callback a caller omits does nothing when
 * clicked.
 */
package app.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.compose.material.ButtonDefaults
import app.error.TextButton
import app.catalog.ButtonInfo
import checkout.CheckoutFragment
import coil.compose.AsyncImage
import coil.request.ImageRequest
import font.AppFont
import font.AppFontWeight
import app.payment.ui.PaymentFragment
import payway2.PolicyText
import app.config2.SessionRepository
import app.subscription.ui.SubscriptionModalViewModel
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import app.error.AppStyles

/**
 * fromLanding is forwarded to PaymentFragment, and on the season-buy path it chooses between
 * handing the offer back to the caller and opening checkout; source reaches both fragments
 * unchanged.
 */
@Composable
internal fun DetailContent(
    vm: SubscriptionModalViewModel,
    fromLanding: Boolean,
    title: String = "",
    source: String? = null,
    buttonText : String = "",
    secondaryButtonText : String = "",
    onBack: () -> Unit = EmptyAction,
    onFragment: (Fragment) -> Unit = EmptyFragmentCallback,
    onLoginRequired: (ButtonInfo) -> Unit = EmptyItemCallbackA,
    onOfferSelectedFromLanding: (ButtonInfo) -> Unit = EmptyItemCallbackB
) {

    // LiveData given an initial value start as empty strings, so labels draw blank until the first
    // emission.
    val logo by vm.logoUrl.observeAsState("")
    val price by vm.priceLabel.observeAsState("")
    val pricePeriod by vm.periodLabel.observeAsState("")
    val detail by vm.descriptionLabel.observeAsState("")
    val promotion by vm.promotionLabel.observeAsState("")
    val transaction by vm.transactionDescription.observeAsState("")
    // isFallback starts as true, so until the first emission the call-center block is shown rather
    // than the policy text.
    val isFallback by vm.isFallback.observeAsState(true)
    // The three call-center values have no initial value and start as null; they become empty
    // strings only where they are drawn.
    val callCenterTitle by vm.callCenterTitle.observeAsState()
    val callCenterDescription by vm.callCenterDescription.observeAsState()
    val callCenterNumber by vm.callCenterNumber.observeAsState()
    // selectedOffer starts as null, so until the view model emits an offer the primary button does
    // nothing and the season-buy button is hidden.
    val selectedOffer by vm.selectedOffer.observeAsState()
    val subtitle by vm.subtitle.observeAsState("")

    // The context is needed by ImageRequest.Builder for the logo request.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {

        // The 350 dp horizontal padding, repeated for the transaction text and the info box,
        // narrows these texts to a centred column.
        RobotoText(
            text = title,
            modifier = Modifier.padding(horizontal = 350.dp),
            colorRes = R.color.text_white,
            textSize = 23,
            fontWeight = FontWeight.SemiBold
        )

        // The request is rebuilt from the current logo URL on each recomposition; the 80 dp height
        // with FillHeight scales the image to that height, with a width of at least 50 dp.
        AsyncImage(
            model = ImageRequest.Builder(context).data(logo).build(),
            contentDescription = "logo_image",
            modifier = Modifier
                .widthIn(min = 50.dp)
                .height(80.dp)
                .align(Alignment.CenterHorizontally)
                .padding(top = 20.dp),
            contentScale = ContentScale.FillHeight
        )
        // Price, period and description share one centred row, separated only by 2 dp of padding
        // on each side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RobotoText(
                text = price,
                modifier = Modifier.padding(horizontal = 2.dp),
                colorRes = R.color.text_white,
                textSize = 15,
                fontWeight = FontWeight.ExtraBold
            )
            RobotoText(
                text = pricePeriod,
                modifier = Modifier.padding(horizontal = 2.dp),
                colorRes = R.color.text_white,
                textSize = 12,
                fontWeight = FontWeight.SemiBold
            )
            RobotoText(
                text = detail,
                modifier = Modifier.padding(horizontal = 2.dp),
                colorRes = R.color.text_white,
                textSize = 12,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The promotion line uses a blue colour and the largest weight, so it stands apart from
        // the white labels.
        RobotoText(
            text = promotion,
            modifier = Modifier.padding(horizontal = 10.dp),
            colorRes = R.color.purchase_blue_text,
            textSize = 15,
            fontWeight = FontWeight.ExtraBold
        )
        RobotoText(
            text = transaction,
            modifier = Modifier.padding(horizontal = 350.dp),
            colorRes = R.color.text_white,
            textSize = 10,
            fontWeight = FontWeight.SemiBold
        )
        // This box always holds exactly one of two blocks, chosen by the isFallback flag below.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 350.dp)
        ) {
            // With no fallback the policy text is shown; otherwise the call-center title,
            // description and number take its place.
            if (!isFallback) {
                PolicyText(25f, Alignment.CenterHorizontally, TextAlign.Center)
            } else {
                // Null call-center values are replaced by empty strings, so TitleDescription
                // always gets non-null text.
                TitleDescription(
                    callCenterTitle ?: "",
                    callCenterDescription ?: "",
                    callCenterNumber ?: ""
                )
            }
        }
        // The buttons stack inside a fixed 350 dp column, centred in the full-width box.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(350.dp)
            ) {
                // The primary button opens payment for the selected offer; with no selected offer
                // the click is ignored.
                TextButton(
                    text = buttonText,
                    onClick = {
                        if (selectedOffer != null) {
                            // PaymentFragment takes a list of offers; this path always passes a
                            // list holding the single selected offer.
                            val offerArray = arrayListOf(selectedOffer!!)
                            // Before navigating, the new fragment gets the fromLanding flag and
                            // the source passed into this screen.
                            val fragment = PaymentFragment(
                                offers = offerArray,
                                fromLanding = fromLanding,
                                source = source
                            )
                            onFragment(fragment)
                        }
                    },
                    colors = AppStyles.welcomeButtonColors(),
                    textStyle = TextStyle(
                        // Long labels get a smaller font so they fit the button
                        fontSize = (if (buttonText.length > 20) 15 else 17).sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = FontFamily(
                            listOf(
                                AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                                AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                                AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                                AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                            ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
                        ),
                        textAlign = TextAlign.Center
                    ),
                    contentPadding = PaddingValues(vertical = 2.dp)
                )

                // The second button appears only when an offer is selected and its isSeasonBuy is
                // true; a null offer or a false flag hides it.
                if (selectedOffer?.isSeasonBuy == true) {
                    TextButton(
                        text = subtitle,
                        onClick = {
                            val offer = selectedOffer
                            if (offer != null) {
                                // Login is asked for only when the view model has no user and the
                                // session has no valid subscription; either one is enough to continue.
                                if (vm.user == null && !SessionRepository.getInstance().hasValidSubscription()) {
                                    onLoginRequired(offer)
                                } else if (fromLanding) {
                                    // In the landing flow the offer goes back to the caller
                                    // instead of opening checkout from this screen.
                                    onOfferSelectedFromLanding(offer)
                                } else {
                                    // Outside the landing flow, checkout opens directly for the
                                    // offer, with the same source that the payment path uses.
                                    onFragment(CheckoutFragment.newInstance(offer, false, source, null))
                                }
                            }
                        },
                        colors = AppStyles.grayButtonColors(),
                        contentPadding = PaddingValues(vertical = 2.dp)
                    )
                }

                // The secondary button only calls onBack, and it uses default Material colours
                // instead of the app styles of the buttons above.
                TextButton(
                    text = secondaryButtonText,
                    onClick = { onBack() },
                    colors = ButtonDefaults.buttonColors(),
                    contentPadding = PaddingValues(vertical = 2.dp)
                )
            }
        }
    }
}
