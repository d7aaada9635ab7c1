/*
 * Builds the registration screen that collects an email address. It reads the email, error, terms
 * and loading state from RegisterEmailViewModel by observing its LiveData as Compose state. Text
 * the user types is written back into viewModel.email, and the view model's observed values drive
 * the field's error label, the terms checkbox error and whether the Next button is enabled. On
 * first composition the screen gives navToRegisterPassword to the view model as onEmailSubmitted
 * and puts focus in the email field. The other buttons call their navigation lambdas directly.
 */
package app.onboarding.email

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.alrarix.clarovideo_atv.R
import app.error.AppStyles
import app.error.BasicInputField
import app.error.TextButton
import app.error.Panel
import app.error.FixedWidth
import app.error.TermsCheckBoxField
import app.config.LoginRegisterOption
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.ThemeSurface
import app.disclaimer2.DisclaimerType
import app.login.showLogo
import kotlinx.coroutines.launch
import app.config2.SessionRepository

@Composable
fun RegisterEmailScreen(
    navToRegisterPassword: (String) -> Unit,
    navToDisclaimer: (DisclaimerType) -> Unit,
    navToLogin: () -> Unit,
    navBack: () -> Unit,
    navCancel: () -> Unit,
    viewModel: RegisterEmailViewModel
) {
    // Captured once per composition and passed to every scaledDp and scaledSp call below.
    val context = LocalContext.current
    // The singleton's sdk is read again on each recomposition and supplies every translate call
    // that produces the visible text.
    val sdk = SessionRepository.getInstance().sdk
    // Wrapped in remember so the same requester survives recomposition; it only works once its
    // focusRequester modifier has been attached to the text field below.
    val emailFocusRequester = remember { FocusRequester() }
    // Attached to the terms checkbox so the keyboard's Done action can move focus there.
    val termsFocusRequester = remember { FocusRequester() }
    // Shared by the outer Column's verticalScroll and the email field's focus handler, which
    // scrolls it back to the top.
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Checks the "login"/"email" option once per composition; the result decides whether the login
    // button is emitted at the bottom of the form.
    val isLoginEnabled = LoginRegisterOption.isOptionActive(LocalContext.current, "login", "email")

    // With Unit as its key, this effect runs once when the screen enters composition, not on every
    // recomposition. The callback is stored before focus is requested, and the effect runs after
    // the first composition, so the email field's focusRequester modifier is already attached.
    LaunchedEffect(Unit) {
        viewModel.onEmailSubmitted = navToRegisterPassword
        emailFocusRequester.requestFocus()
    }

    // The Box with the form and the loading Panel are both emitted inside this ThemeSurface, with
    // the Panel after the Box.
    ThemeSurface {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The logo is padded from the top and end, and navBack is passed as its back handler.
            showLogo(
                containerModifier = Modifier.padding(top = scaledDp(36, context), end = scaledDp(90, context)),
                handleBack = navBack
            )

            // Fills the screen, starts the content 119 scaled units from the top and scrolls
            // vertically with scrollState when the form is taller than the screen; the inner
            // column is centered horizontally.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = scaledDp(119, context),
                    )
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every form element below shares this 720-scaled-unit width, so full-width
                // children are bounded by it.
                Column(
                    modifier = Modifier.width(scaledDp(720, context))
                ) {
                    Text(
                        text = sdk.translate(key = "register_access_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(60, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(72, context)
                    )

                    Text(
                        text = sdk.translate(key = "register_access_description_label"),
                        modifier = Modifier
                            .padding(top = scaledDp(32, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )

                    // Shows an empty string until the LiveData emits; the delegate makes each new
                    // email value trigger recomposition.
                    val emailValue by viewModel.email.observeAsState("")

                    // The text makes a round trip: a keystroke is written to viewModel.email,
                    // which is then observed as emailValue and fed back as the field's value.
                    BasicInputField(
                        value = emailValue,
                        onValueChange = {
                            viewModel.email.value = it
                        },
                        modifier = Modifier.onFocusChanged(ClearErrorOnFocus(viewModel)),
                        textModifier = Modifier
                            .focusRequester(emailFocusRequester)
                            .onFocusChanged {
                                // Keep the field visible when it gains focus
                                if (it.isFocused) {
                                    // Scrolling to offset 0 brings the top of the column, which
                                    // holds the title and this field, back into view, for example
                                    // when focus returns from the buttons further down.
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                }
                            },
                        placeholder = sdk.translate("register_access_placeHolder_textfield"),
                        isError = viewModel.isErrorVisible.observeAsState(false).value,
                        label = viewModel.errorMessage.observeAsState("").value,
                        keyboardActions = KeyboardActions(onDone = { termsFocusRequester.requestFocus() }),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done
                        ),
                        contentPadding = PaddingValues(top = scaledDp(113, context), bottom = scaledDp(24, context))
                    )

                    // This is a second observer of the same email LiveData as emailValue. The
                    // confirmation hint appears only once at least one character has been typed.
                    if (viewModel.email.observeAsState("").value.isNotEmpty()) {
                        Text(
                            text = sdk.translate("register_access_confirmMail_label"),
                            modifier = Modifier
                                .padding(
                                    horizontal = scaledDp(20, context),
                                ),
                            color = colorResource(id = R.color.input_placeholder),
                            fontSize = scaledSp(25, context),
                            lineHeight = scaledSp(32, context)
                        )
                    } else {
                        // When the field is empty, a 32-scaled-unit Spacer takes the hint's place
                        // so the content below moves less when the hint appears.
                        Spacer(modifier = Modifier.fillMaxWidth().height(scaledDp(32, context)))
                    }

                    // The checkbox has weight 1f, so it takes whatever width the 342-unit terms
                    // button leaves inside the 720-unit column.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = scaledDp(48, context)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checked state comes from termsChecked, and toggles go through
                        // TermsCheckedHandler(viewModel). The error text shows while
                        // isTermsErrorVisible is true, inside a fixed 454-unit width.
                        TermsCheckBoxField(
                            checked = viewModel.termsChecked.observeAsState(false).value,
                            onValueChange = TermsCheckedHandler(viewModel),
                            modifier = Modifier.weight(1f),
                            contentModifier = Modifier.focusRequester(termsFocusRequester),
                            label = sdk.translate("register_access_termsConditions_label"),
                            isError = viewModel.isTermsErrorVisible.observeAsState(false).value,
                            errorText = sdk.translate(key = "password_tooltip_checkTermsConditions_label_validation"),
                            errorConfig = FixedWidth(scaledDp(454, context)),
                            contentDescription = stringResource(id = R.string.check_box_terms_and_conditions_content_description),
                            textStyle = TextStyle(textAlign = TextAlign.Start)
                        )

                        // Opens the terms disclaimer; the 18-unit start padding separates it from
                        // the checkbox.
                        TextButton(
                            text = sdk.translate(key = "register_access_option_button_termsConditions"),
                            onClick = { navToDisclaimer(DisclaimerType.TERMS) },
                            modifier = Modifier.width(scaledDp(342, context)),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(id = R.color.input_background),
                                contentColor = colorResource(id = R.color.button_text_white)
                            ),
                            textStyle = TextStyle(
                                fontSize = scaledSp(24, context),
                                textAlign = TextAlign.Center,
                                lineHeight = scaledSp(28, context)
                            ),
                            padding = PaddingValues(start = scaledDp(18, context)),
                            contentPadding = PaddingValues(vertical = scaledDp(8, context)),
                            shape = RoundedCornerShape(scaledDp(6, context)),
                            contentModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                            focusable = true
                        )
                    }

                    // The button stays disabled until emailValid emits true, because the
                    // observer's default is false. Its click action is built by SubmitEmailAction
                    // from the same view model.
                    TextButton(
                        text = sdk.translate(key = "register_access_option_button_next"),
                        onClick = SubmitEmailAction(viewModel),
                        enabled = viewModel.emailValid.observeAsState(false).value,
                        padding = PaddingValues(top = scaledDp(27, context)),
                        focusable = true
                    )

                    // Cancel skips the view model entirely and only calls navCancel.
                    TextButton(
                        text = sdk.translate(key = "register_access_option_button_cancel"),
                        onClick = { navCancel() },
                        colors = AppStyles.grayButtonColors(),
                        padding = PaddingValues(top = scaledDp(32, context)),
                        focusable = true
                    )

                    // Promotions is pinned to the top start and login to the top end, so they
                    // share one row; either button can be missing.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = scaledDp(59, context))
                    ) {
                        // The promotions button's visibility depends on its translated text rather
                        // than on a flag.
                        val promotionsText = sdk.translate(key = "register_access_option_button_promotions")
                        // A blank translation, whether empty or whitespace only, leaves out the
                        // promotions button, and the login button keeps its TopEnd position.
                        if (promotionsText.isNotBlank()) {
                            TextButton(
                                text = promotionsText,
                                onClick = { navToDisclaimer(DisclaimerType.PROMOTIONS) },
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .width(scaledDp(343, context)),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = colorResource(id = R.color.input_background),
                                    contentColor = colorResource(id = R.color.button_text_white)
                                ),
                                textStyle = TextStyle(
                                    fontSize = scaledSp(25, context),
                                    letterSpacing = scaledSp(-0.4, context),
                                    textAlign = TextAlign.Center,
                                    lineHeight = scaledSp(29, context)
                                ),
                                contentPadding = PaddingValues(vertical = scaledDp(7, context)),
                                shape = RoundedCornerShape(scaledDp(6, context)),
                                contentModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                                focusable = true
                            )
                        }

                        // Shown only when the login/email option check made above returned true.
                        if (isLoginEnabled) {
                            TextButton(
                                text = sdk.translate(key = "register_access_option_button_login"),
                                onClick = { navToLogin() },
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .width(scaledDp(343, context)),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = colorResource(id = R.color.input_background),
                                    contentColor = colorResource(id = R.color.button_text_white)
                                ),
                                textStyle = TextStyle(
                                    fontSize = scaledSp(25, context),
                                    letterSpacing = scaledSp(-0.4, context),
                                    textAlign = TextAlign.Center,
                                    lineHeight = scaledSp(29, context)
                                ),
                                contentPadding = PaddingValues(
                                    horizontal = scaledDp(42, context),
                                    vertical = scaledDp(7, context)
                                ),
                                shape = RoundedCornerShape(scaledDp(6, context)),
                                contentModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                                focusable = true
                            )
                        }
                    }
                }
            }
        }

        // The loading indicator follows isLoading and is off (false) until the LiveData first
        // emits.
        Panel(viewModel.isLoading.observeAsState(false).value)
    }
}
