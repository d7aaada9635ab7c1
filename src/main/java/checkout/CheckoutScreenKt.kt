/*
 * Renders a TV checkout screen for one offer and starts the payment workflow through its view
 * model. The composable reads session values (the sdk used for translations and asset URLs, the
 * country and the users) from the SessionRepository singleton. It observes four LiveData streams
 * of CheckoutViewModel, and derives title, poster, period and description text from the offer kind
 * of ButtonInfo. A LaunchedEffect that runs once passes the session key, offer and flow flag to
 * the view model and requests the workflow; results come back through the observed LiveData and
 * recompose the screen. The action area picks its buttons from those states and reports choices
 * through onCheckoutAction or view model calls.
 */
package checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.launch
import app.ui.theme.AppMaterialTheme
import app.config.CVAdvertisingConfig
import app.error.TextButton
import app.error.AppStyles
import app.error.BackButton
import app.error.Panel
import app.config2.SessionRepository
import app.webview.fromHtml
import app.catalog.ButtonInfo
import app.catalog.CardTitle
import app.catalog.ContentInfo
import app.catalog.PaymentMethod
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.cache3.CheckoutAction

/**
 * isPurchase only switches which title keys are translated, cardTitle is a fallback for poster and
 * title, and useAlternateFlow is only forwarded to the view model.
 */
@Composable
fun CheckoutScreen(sessionKey: String,
                   useAlternateFlow: Boolean,
                   buttonInfo: ButtonInfo,
                   viewModel: CheckoutViewModel,
                   cardTitle: CardTitle? = null,
                   onCheckoutAction: (CheckoutAction) -> Unit,
                   isPurchase: Boolean = false) {
    // This context is passed to every scaledDp and scaledSp call in the layout.
    val context = LocalContext.current
    // Session data is read from the shared SessionRepository singleton, not passed in as
    // parameters; sdk supplies both the translated strings and the asset URLs used below.
    val sdk = SessionRepository.getInstance().sdk
    val country = SessionRepository.getInstance().country
    val cachedUser = SessionRepository.getInstance().cachedUser
    // Advertising counts as enabled only when there is a cached user and the config flag is set.
    // The application context is force-unwrapped, so a null appContext throws here.
    val isAdvertisingEnabled = cachedUser != null && CVAdvertisingConfig.getConfig(ClaroApplication.appContext!!).enable

    // This scroll state is shared: the back button scrolls to the top when focused, and the lower
    // buttons scroll to the bottom when focused.
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // observeAsState without an initial value yields null until the LiveData first emits, so
    // contentInfo and checkoutState start null; multipleItemsState starts as false.
    val contentInfo = viewModel.paymentDetails.observeAsState()
    val checkoutState = viewModel.selectedItem.observeAsState()
    val paymentSelection = viewModel.multipleItemsState.observeAsState(false)

    // 1 = subscription, 2 = rent, 3 = purchase
    val accessType = buttonInfo.offerKind()
    // For example, offer kind 2 with isPurchase false gives the rent title key. Any kind other
    // than 1 or 2 falls through to the purchase keys.
    val screenTitle = when (accessType) {
        1 -> sdk.translate(if (isPurchase) "Transaccionales_Suscripcion_TextoTitulo" else "checkout_subscription_title_label")
        2 -> sdk.translate(if (isPurchase) "Transaccionales_Renta_TextoTitulo" else "checkout_rent_title_label")
        else -> sdk.translate(if (isPurchase) "Transaccionales_Compra_TextoTitulo" else "checkout_purchase_title_label")
    }
    // Subscriptions build the poster from a country-scoped transactional key, for example country
    // "mx" and productId "p1" gives "mx_transactional_p1_poster". Other types use the loaded
    // content image. Only with advertising enabled do they fall back to the card image, and
    // otherwise to an empty string.
    val posterUrl = if (accessType == 1) {
        // productId is interpolated as it is, so a null productId puts the text "null" into the
        // asset key.
        sdk.getAsset("${country}_transactional_${buttonInfo.productId}_poster")
    } else if (isAdvertisingEnabled) {
        getLinkValue(contentInfo)?.contentImageMedium ?: cardTitle?.image ?: ""
    } else {
        getLinkValue(contentInfo)?.contentImageMedium ?: ""
    }
    // The period text is appended after the price, but only for access types other than 3.
    val periodText = when (accessType) {
        // A subscription shows the translated description key on its own, and translates an empty
        // key when none is set.
        1 -> sdk.translate(buttonInfo.oneOfferDescKey ?: "")
        2 -> {
            // frequency arrives as text and may carry decimals. "2.0" gives 2 and "1.5"
            // truncates to 1. Null becomes 0, which yields an empty period. A non-numeric string
            // throws NumberFormatException.
            val periodLength = (buttonInfo.frequency ?: "0").toFloat().toInt()
            if (periodLength > 0) {
                "$periodLength ${sdk.translate(buttonInfo.oneOfferDescKey ?: "")}"
            } else {
                ""
            }
        }
        // Purchases have no period, and the price row also skips the period Text for access type
        // 3.
        3 -> ""
        else -> throw NoWhenBranchMatchedException()
    }
    // These keys are derived from style and family. Each one drives a Text below that is
    // only shown when its result is not blank or empty.
    val taxLabel = sdk.translate("${buttonInfo.style}_subscriptionDescription_costTaxIncluded_label")
    // As with the tax label, a null style becomes the text "null" inside the translation key.
    val promoText = sdk.translate("Checkout_Transaccion_TextoPromocion_${buttonInfo.style}")
    val descriptionText = sdk.translate("Checkout_Transaccion_TextoDescripcion_${buttonInfo.style}")
    val disclaimer = sdk.translate("${buttonInfo.family}_disclaimer_description_label")
    // This uses the same kind-to-key mapping as the title: 1 is subscription, 2 is rent, and
    // anything else is purchase.
    val buttonKey = when (buttonInfo.offerKind()) {
        1 -> "checkout_access_option_button_subscription"
        2 -> "checkout_access_option_button_rent"
        else -> "checkout_access_option_button_purchase"
    }
    // This is the first card of the selected payment method. It is null when no method is selected
    // yet or when the method has no cards.
    val firstCard = getCheckoutState(checkoutState)?.paymentMethodData?.cardsData?.firstOrNull()
    // The text is built as label, space, gateway label, space, then the card pan or the account.
    // For example, with a card it reads "<payment label> <gateway label> <pan>". A null gateway
    // puts "null" into the gateway key.
    val paymentDescription = StringBuilder().apply {
        append(sdk.translate("checkout_payment_description_label"))
        append(" ")
        append(sdk.translate("ticket_subscription_${checkoutState.value?.gateway}_label"))
        append(" ")
        if (firstCard != null) {
            append(firstCard.pan)
        } else {
            // The account is used only when there is no card; with neither, the text ends with the
            // trailing space.
            append(checkoutState.value?.paymentMethodData?.account ?: "")
        }
    }.toString()
    when (accessType) {
        1 -> scaledDp(7, context)
        2 -> scaledDp(4, context)
        else -> scaledDp(8, context)
    }
    // The title comes from the loaded content details when they have one, otherwise from the card
    // title, and otherwise it is empty.
    val contentTitle = if (getLinkValue(contentInfo)?.contentTitle != null) {
        contentInfo.value?.contentTitle
    } else {
        cardTitle?.title ?: ""
    }

    // Keyed on Unit, so the effect runs once when the screen enters composition. Later changes to
    // sessionKey, buttonInfo or useAlternateFlow are not passed to the view model again.
    LaunchedEffect(Unit) {
        // Without a payment method the view model fields are never set and no workflow is requested.
        val paymentMethod = buttonInfo.paymentMethod ?: return@LaunchedEffect
        // The fields are assigned before the workflow request so the view model already has the session,
        // offer and flow when it acts.
        viewModel.sessionKey = sessionKey
        viewModel.checkoutInfo = buttonInfo
        viewModel.useAlternateFlow = useAlternateFlow
        // This checks currentUser, while isAdvertisingEnabled above checks cachedUser; they are
        // separate properties of the repository.
        if (SessionRepository.getInstance().currentUser != null) {
            // The workflow is only requested when a user is logged in, and only with a start link.
            viewModel.getPaymentWorkflow(buttonInfo.linkWorkflowStart ?: return@LaunchedEffect)
        }
    }

    // The theme wraps only the Box; Panel at the end is emitted after it as a sibling, outside the
    // theme.
    AppMaterialTheme {
        // Box lets the back button sit in the top-right corner over the scrolling column.
        Box(modifier = Modifier.fillMaxSize()) {
            // Closing goes through the view model, the same call the cancel button uses. Gaining
            // focus scrolls the content back to the top.
            BackButton(
                onClick = { viewModel.onClose() },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = scaledDp(36, context), end = scaledDp(90, context)),
                onFocus = { coroutineScope.launch { scrollState.animateScrollTo(0) } }
            )
            // The padding comes before verticalScroll, so the 139 scaled top offset stays outside
            // the scrolling area and is not scrolled away.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = scaledDp(139, context))
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // All details share a fixed 789 scaled width centred on screen.
                Column(
                    modifier = Modifier.width(scaledDp(789, context)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title keeps at least 48 scaled height even when its translated text is
                    // short.
                    Text(
                        text = screenTitle,
                        modifier = Modifier
                            .fillMaxWidth()
                            .sizeIn(minHeight = scaledDp(48, context)),
                        color = colorResource(R.color.white),
                        fontSize = scaledSp(40, context),
                        letterSpacing = scaledSp(0, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(47, context)
                    )
                    // The poster sits on the left and the offer details on the right, 48 scaled
                    // below the title.
                    Row(modifier = Modifier.padding(top = scaledDp(48, context))) {
                        // The poster is a fixed 240 by 360 scaled box, cropped and aligned to the
                        // top so the upper part of the image is kept.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(posterUrl)
                                .crossfade(true)
                                .build(),
                            contentDescription = "poster",
                            modifier = Modifier
                                .width(scaledDp(240, context))
                                .height(scaledDp(360, context)),
                            alignment = Alignment.TopCenter,
                            contentScale = ContentScale.Crop
                        )
                        // weight(1f) gives this column the row width that the poster and the 40
                        // start padding leave free.
                        Column(
                            modifier = Modifier
                                .padding(start = scaledDp(40, context))
                                .weight(1f),
                            verticalArrangement = Arrangement.Bottom
                        ) {
                            // Subscriptions show a family logo and a spacer in place of the
                            // content title; the next block is the exact complement for every
                            // other type.
                            if (accessType == 1) {
                                // The logo URL comes from the asset key
                                // "transactional_<family>_logo".
                                AsyncImage(
                                    model = sdk.getAsset("transactional_${buttonInfo.family}_logo"),
                                    contentDescription = "poster",
                                    modifier = Modifier
                                        .height(scaledDp(91.1, context))
                                        .padding(scaledDp(4, context))
                                )
                                Spacer(modifier = Modifier.fillMaxWidth().height(scaledDp(47, context)))
                            }
                            // Rent and purchase show the content title with an 8 scaled gap below
                            // it.
                            if (accessType != 1) {
                                Text(
                                    text = contentTitle ?: "",
                                    color = colorResource(R.color.white),
                                    fontSize = scaledSp(40, context),
                                    lineHeight = scaledSp(48, context)
                                )
                                Spacer(modifier = Modifier.fillMaxWidth().height(scaledDp(8, context)))
                            }
                            // The whole price block is omitted when the price is null or empty,
                            // and with it the period and tax texts.
                            val price = buttonInfo.price
                            if (!price.isNullOrEmpty()) {
                                Column {
                                    Row(
                                        modifier = Modifier.padding(start = scaledDp(1, context)),
                                        verticalAlignment = Alignment.Bottom
                                    ) {
                                        Text(
                                            text = sdk.translate("subscription_totalCost_description_label"),
                                            color = colorResource(R.color.white),
                                            fontSize = scaledSp(38, context),
                                            letterSpacing = scaledSp(0, context),
                                            lineHeight = scaledSp(40, context)
                                        )
                                        // Currency and price are joined with no separator. For
                                        // example, currency "$" and price "99" give " $99".
                                        Text(
                                            text = " ${buttonInfo.currency}${buttonInfo.price}",
                                            modifier = Modifier.padding(start = scaledDp(5, context)),
                                            color = colorResource(R.color.white),
                                            fontSize = scaledSp(38, context),
                                            fontWeight = FontWeight.Bold,
                                            letterSpacing = scaledSp(-1.19, context),
                                            lineHeight = scaledSp(40, context)
                                        )
                                        // For rent and subscription the period follows a slash,
                                        // for example " / 3 days" for rent.
                                        if (accessType != 3) {
                                            Text(
                                                text = " / $periodText",
                                                color = colorResource(R.color.text_white),
                                                fontSize = scaledSp(25.8, context),
                                                letterSpacing = scaledSp(-0.8, context),
                                                lineHeight = scaledSp(27, context)
                                            )
                                        }
                                        // The tax label may hold HTML, so it goes through fromHtml
                                        // and is shown only when it is not blank.
                                        if (!taxLabel.isBlank()) {
                                            Text(
                                                text = " ${fromHtml(taxLabel)}",
                                                color = colorResource(R.color.white),
                                                fontSize = scaledSp(25.8, context),
                                                letterSpacing = scaledSp(-0.8, context),
                                                lineHeight = scaledSp(27, context)
                                            )
                                        }
                                    }
                                }
                            }
                            // Only subscriptions show the promotion and description texts, each
                            // one only if its translation is non-empty; other types get a fixed
                            // 150 scaled spacer instead.
                            if (accessType == 1) {
                                Column(modifier = Modifier.padding(bottom = scaledDp(80, context))) {
                                    if (promoText.isNotEmpty()) {
                                        Text(
                                            text = promoText,
                                            modifier = Modifier.padding(top = scaledDp(8, context)),
                                            color = colorResource(R.color.purchase_checkout_bonus),
                                            fontSize = scaledSp(32, context),
                                            fontWeight = FontWeight.Bold,
                                            letterSpacing = scaledSp(-1, context),
                                            lineHeight = scaledSp(38, context)
                                        )
                                    }
                                    if (descriptionText.isNotEmpty()) {
                                        Text(
                                            text = descriptionText,
                                            modifier = Modifier.padding(top = scaledDp(8, context)),
                                            color = colorResource(R.color.text_white),
                                            fontSize = scaledSp(28, context),
                                            letterSpacing = scaledSp(-0.87, context),
                                            lineHeight = scaledSp(33, context)
                                        )
                                    }
                                }
                            } else {
                                Spacer(modifier = Modifier.fillMaxWidth().height(scaledDp(150, context)))
                            }
                            // The disclaimer is keyed by family and shown for every access type
                            // when its translation is not empty.
                            if (disclaimer.isNotEmpty()) {
                                Text(
                                    text = disclaimer,
                                    color = colorResource(R.color.text_white),
                                    fontSize = scaledSp(28, context),
                                    letterSpacing = scaledSp(0, context),
                                    lineHeight = scaledSp(32, context)
                                )
                            }
                        }
                    }
                    // The action area is narrower than the details column, at a fixed 574 scaled
                    // width.
                    Column(modifier = Modifier.width(scaledDp(574, context))) {
                        // While the view model is loading, no buttons or payment
                        // description are shown at all.
                        if (!viewModel.loadingState.observeAsState(false).value) {
                            // With a selected payment method, the screen shows the confirm button,
                            // the payment description, and then a select-payment or cancel button.
                            // Without one, it shows a rent button when advertising is enabled and
                            // an add-payment button otherwise.
                            if (getCheckoutStateValue(checkoutState) != null) {
                                Spacer(modifier = Modifier.fillMaxWidth().height(scaledDp(67, context)))
                                // The label comes from buttonKey. The click handler is built from
                                // the view model and the observed checkout state.
                                TextButton(
                                    text = sdk.translate(buttonKey),
                                    onClick = PaymentInfoLoader(viewModel, checkoutState),
                                    textStyle = TextStyle(
                                        fontSize = scaledSp(31, context),
                                        fontWeight = FontWeight.Bold,
                                        letterSpacing = scaledSp(0, context),
                                        textAlign = TextAlign.Center,
                                        lineHeight = scaledSp(38, context)
                                    ),
                                    contentPadding = PaddingValues(top = scaledDp(0, context)),
                                    focusOnLaunch = true
                                )
                                // The payment description is built above from the same checkout
                                // state that makes this branch visible.
                                Text(
                                    text = paymentDescription,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = scaledDp(14, context), bottom = scaledDp(40, context)),
                                    color = colorResource(R.color.text_white),
                                    fontSize = scaledSp(30, context),
                                    fontWeight = FontWeight.Normal,
                                    letterSpacing = scaledSp(0.6, context),
                                    textAlign = TextAlign.Center,
                                    lineHeight = scaledSp(35, context)
                                )
                                // A true multipleItemsState shows the select-payment button; false
                                // shows cancel instead.
                                if (isPaymentSelected(paymentSelection)) {
                                    // Remembering the lambda keyed on onCheckoutAction keeps the
                                    // same click handler across recompositions until the callback
                                    // itself changes.
                                    TextButton(
                                        text = sdk.translate("checkout_access_option_button_selectPayment"),
                                        onClick = remember(onCheckoutAction) {
                                            { onCheckoutAction(CheckoutAction.SelectPayment) }
                                        },
                                        modifier = Modifier.onFocusChanged {
                                            // When focused, the content scrolls to its current
                                            // maximum so the lowest buttons are in view.
                                            if (it.isFocused) {
                                                coroutineScope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                                            }
                                        },
                                        colors = AppStyles.grayButtonColors(),
                                        textStyle = TextStyle(
                                            fontSize = scaledSp(31, context),
                                            fontWeight = FontWeight.Bold,
                                            letterSpacing = scaledSp(0, context),
                                            textAlign = TextAlign.Center,
                                            lineHeight = scaledSp(38, context)
                                        ),
                                        focusOnLaunch = true
                                    )
                                } else {
                                    // Cancel closes through the same view model call as the back
                                    // button.
                                    TextButton(
                                        text = sdk.translate("checkout_access_option_button_cancel"),
                                        onClick = { viewModel.onClose() },
                                        modifier = Modifier.onFocusChanged {
                                            if (it.isFocused) {
                                                // The same scroll to the bottom on focus is applied
                                                // as for the select-payment button.
                                                coroutineScope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                                            }
                                        },
                                        colors = AppStyles.grayButtonColors(),
                                        textStyle = TextStyle(
                                            fontSize = scaledSp(31, context),
                                            fontWeight = FontWeight.Bold,
                                            letterSpacing = scaledSp(0, context),
                                            textAlign = TextAlign.Center,
                                            lineHeight = scaledSp(38, context)
                                        ),
                                        focusOnLaunch = true
                                    )
                                }
                            } else if (isAdvertisingEnabled) {
                                // Users with advertising enabled and no payment method are offered
                                // the rent action instead of adding a payment.
                                TextButton(
                                    text = sdk.translate("Transaccionales_Renta_TextoBotonPrimario"),
                                    onClick = remember(onCheckoutAction) {
                                        { onCheckoutAction(CheckoutAction.Rent) }
                                    },
                                    textStyle = TextStyle(
                                        fontSize = scaledSp(31, context),
                                        fontWeight = FontWeight.Bold,
                                        letterSpacing = scaledSp(0, context),
                                        textAlign = TextAlign.Center,
                                        lineHeight = scaledSp(38, context)
                                    ),
                                    contentPadding = PaddingValues(top = scaledDp(86, context)),
                                    focusOnLaunch = true
                                )
                            } else {
                                // This is the remaining case: no selected payment method and no
                                // advertising, so the user is asked to add a payment.
                                TextButton(
                                    text = sdk.translate("checkout_access_option_button_addPayment"),
                                    onClick = remember(onCheckoutAction) {
                                        { onCheckoutAction(CheckoutAction.AddPayment) }
                                    },
                                    textStyle = TextStyle(
                                        fontSize = scaledSp(31, context),
                                        fontWeight = FontWeight.Bold,
                                        letterSpacing = scaledSp(0, context),
                                        textAlign = TextAlign.Center,
                                        lineHeight = scaledSp(38, context)
                                    ),
                                    contentPadding = PaddingValues(top = scaledDp(86, context)),
                                    focusOnLaunch = true
                                )
                            }
                            // The bottom spacer sits inside the loading check, so while loading
                            // the action area collapses entirely.
                            Spacer(modifier = Modifier.fillMaxWidth().height(scaledDp(82, context)))
                        }
                    }
                }
            }
        }
    }
    // Panel gets the current loading flag from its own observation of loadingState, separate from
    // the one inside the action area.
    Panel(viewModel.loadingState.observeAsState(false).value)
}

/**
 * Reading State.value here, when called from the composable body, makes the caller recompose
 * whenever the payment details LiveData emits.
 */
fun getLinkValue(state: State<ContentInfo?>): ContentInfo? {
    return state.value
}

/**
 * This returns the selected payment method as observed at that moment, or null before any
 * emission.
 */
fun getCheckoutState(state: State<PaymentMethod?>): PaymentMethod? {
    return state.value
}

/**
 * This has the same body as getCheckoutState and is used as the null check that chooses the action
 * area branch.
 */
fun getCheckoutStateValue(state: State<PaymentMethod?>): PaymentMethod? {
    return state.value
}

/**
 * The value is false until the first emission, because the state was observed with false as its
 * initial value.
 */
fun isPaymentSelected(state: State<Boolean>): Boolean {
    return state.value
}
