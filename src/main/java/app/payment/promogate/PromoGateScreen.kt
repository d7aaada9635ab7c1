/*
 * Shows a promotional-code entry screen and a reusable header, binding the input to LiveData
 * fields on PromoGateVM. Each edit in the field clears errorVisible and errorMessage before
 * storing the text in pincodeData, so typing hides any shown tooltip. The next button reads
 * buyLink from promoOptionData, then either sets those error fields for an empty code or launches
 * requestPaymentConfirm in the view model's scope. loadingVisible drives the Panel composed after
 * the surface. PromoGateHeader places an optional logo and back button, using the caller's
 * modifiers or its own default paddings.
 */
package app.payment.promogate

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.lifecycle.viewModelScope
import coil.compose.AsyncImage
import app.error.BackButton
import app.error.BasicInputField
import app.error.AppStyles
import app.error.Panel
import app.error.TextButton
import app.config.ApaConfiguration
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.ThemeSurface
import kotlinx.coroutines.launch
import app.config2.SessionRepository

@Composable
fun PromoGateScreen(
    navBack: () -> Unit,
    viewModel: PromoGateVM,
) {
    val context = LocalContext.current
    // The same session configuration supplies the translated labels for the description and both
    // buttons.
    val configuration: ApaConfiguration = SessionRepository.getInstance().sdk
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recompositions.
    // It runs after the modifier at the input field has attached the requester.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    ThemeSurface {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The explicit modifiers replace the header's defaults. The logo gets start 64 and top
            // 32 instead of 91 and 33. The back button gets top 38 and end 64 instead of 34 and
            // 74.
            PromoGateHeader(
                primaryModifier = Modifier
                    .padding(
                        start = scaledDp(64, context),
                        top = scaledDp(32, context)
                    ),
                secondaryModifier = Modifier.padding(
                    top = scaledDp(38, context),
                    end = scaledDp(64, context)
                ),
                onBack = navBack,

            )
            // The top padding of 120 scaled units starts the content below the header. The column
            // still fills the Box and scrolls when the content is taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = scaledDp(120, context))
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A fixed width of 720 scaled units keeps the text, field and buttons in one
                // narrow column, centred by the outer column's alignment.
                Column(
                    modifier = Modifier
                        .width(scaledDp(720, context))
                ) {
                    Text(
                        configuration.translate("register_promotionalCode_description_label"),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = scaledDp(130, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )
                    // Before pincodeData emits, the initial empty string keeps the field blank and
                    // the next button disabled.
                    val promoCode by viewModel.pincodeData.observeAsState(initial = "")

                    val promoTooltipError by viewModel.errorVisible.observeAsState(initial = false)
                    val promoErrorMessage by viewModel.errorMessage.observeAsState(initial = "")
                    // The error flag and message reach the field as isError and label, so the
                    // tooltip text replaces the label while an error is set.
                    BasicInputField(
                        value = promoCode,
                        onValueChange = {
                            viewModel.errorVisible.value = false
                            viewModel.errorMessage.value = ""
                            viewModel.pincodeData.value = it
                        },
                        modifier = Modifier.focusRequester(focusRequester),
                        isError = promoTooltipError,
                        label = promoErrorMessage,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        contentPadding = PaddingValues(top = scaledDp(72, context)),
                    )
                    // enabled follows the observed promoCode. highlighted reads pincodeData.value
                    // directly at composition time.
                    TextButton(
                        text = configuration.translate("register_promotionalCode_option_button_next"),
                        onClick = {
                            // Needs a purchase link; an empty code shows the validation tooltip instead
                            val buyLink = viewModel.promoOptionData.value?.buyLink ?: return@TextButton
                            if (buyLink.isNotEmpty()) {
                                // If buyLink is empty, the click does nothing.
                                val code = viewModel.pincodeData.value

                                if (code.isNullOrEmpty()) {
                                    // This message comes from the view model's stringResolver
                                    // rather than the session configuration used for the other
                                    // labels.
                                    viewModel.errorMessage.value =
                                        viewModel.stringResolver.translate("form_tooltip_empty_label_validation")
                                    viewModel.errorVisible.value = true
                                } else {
                                    // Launching in viewModelScope ties the request to the view
                                    // model's lifetime rather than to this composable. It is
                                    // cancelled when the view model is cleared, not when the
                                    // screen recomposes.
                                    viewModel.viewModelScope.launch {
                                        viewModel.requestPaymentConfirm(buyLink)
                                    }
                                }
                            }
                        },
                        enabled = promoCode.isNotEmpty(),
                        highlighted = viewModel.pincodeData.value.isNullOrEmpty(),
                        textStyle = TextStyle(
                            fontSize = scaledSp(32, context),
                            fontWeight = FontWeight.Medium,
                            letterSpacing = scaledSp(-0.51, context),
                            lineHeight = scaledSp(38, context),
                        ),
                        padding = PaddingValues(top = scaledDp(90, context)),
                        focusable = true,

                    )
                    TextButton(
                        text = configuration.translate("register_promotionalCode_option_button_cancel"),
                        colors = AppStyles.grayButtonColors(),
                        onClick = { navBack() },
                        textStyle = TextStyle(
                            fontSize = scaledSp(32, context),
                            fontWeight = FontWeight.Medium,
                            letterSpacing = scaledSp(-0.51, context),
                            lineHeight = scaledSp(38, context),
                        ),
                        padding = PaddingValues(top = scaledDp(35, context)),
                        focusable = true,
                    )
                }
            }
        }
    }

    // This is observed outside ThemeSurface, and Panel is composed after the whole surface. A
    // loading state set by the payment request shows without rebuilding the form.
    val isLoading by viewModel.loadingVisible.observeAsState(initial = false)
    Panel(isLoading)
}

@Composable
fun PromoGateHeader(
    primaryModifier: Modifier? = null,
    secondaryModifier: Modifier? = null,
    onBack: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val configuration: ApaConfiguration = SessionRepository.getInstance().sdk

    // The elvis applies to the whole padded chain, so the default padding is used only when
    // primaryModifier is null. A passed modifier is used as given, without adding to it.
    val logoModifier = primaryModifier ?: Modifier
        .padding(
            start = scaledDp(91, context),
            top = scaledDp(33, context)
        )
    val backModifier = secondaryModifier ?: Modifier.padding(
        top = scaledDp(34, context),
        end = scaledDp(74, context),
    )

    // Logo at the top start, back button at the top end
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The asset may be null or empty. In either case no logo box is composed, and only the
        // back button, if any, remains.
        val logoUrl = configuration.getAsset("claro_logo_red_white")

        if (!logoUrl.isNullOrEmpty()) {
            Box(
                modifier = Modifier.align(Alignment.TopStart).then(logoModifier),
            ) {
                AsyncImage(
                    model = logoUrl,
                    contentDescription = "logo_image",
                    modifier = Modifier.height(scaledDp(51, context))
                )
            }
        }
        // onBack defaults to null. A caller that omits it gets a header with only the logo.
        if (onBack != null) {
            BackButton(onBack, Modifier.align(Alignment.TopEnd).then(backModifier))
        }
    }
}
