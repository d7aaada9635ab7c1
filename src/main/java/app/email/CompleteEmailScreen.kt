/*
 * Renders a form that collects an email address and terms acceptance, with
 * CompleteEmailViewModel's LiveData fields observed as Compose state. User edits go through small
 * handler objects that write back into those LiveData values and clear the matching error flags,
 * so the screen re-renders from the view model rather than from local state. The Next button is
 * enabled by getCanSubmit() and runs NextClickAction, while the move to the password step happens
 * through the view model's onRegistered callback, which is set on first composition. The back,
 * login and disclaimer routes come in as lambdas, and a Panel covers the form while getLoading()
 * is true.
 */
package app.email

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.alrarix.clarovideo_atv.R
import app.config.LoginRegisterOption
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.disclaimer2.DisclaimerType
import app.error.AppStyles
import app.error.BasicInputField
import app.error.TextButton
import app.error.TermsCheckBoxField
import app.error.FixedWidth
import app.error.Panel
import app.login.showLogo
import app.ui.theme.ThemeSurface

@Composable
fun CompleteEmailScreen(
    navToCompletePassword: (String) -> Unit,
    navToDisclaimer: (DisclaimerType) -> Unit,
    navToLogin: () -> Unit,
    navBack: () -> Unit,
    viewModel: CompleteEmailViewModel
) {
    // The context feeds every scaledDp and scaledSp size on this screen and the
    // LoginRegisterOption check below.
    val context = LocalContext.current
    // The labels and the placeholder are all looked up through translate with fixed keys, so
    // changing the visible text means changing the key, not this code.
    val apaConfig = SessionRepository.instance.sdk

    // This requester is attached to the email input and receives the initial focus from the
    // LaunchedEffect below.
    val focusRequester = remember { FocusRequester() }
    // This requester is attached to the terms checkbox. The keyboard Done action moves focus here
    // through FocusClearer, which takes focus out of the email field.
    val focusClearerRequester = remember { FocusRequester() }

    // This is evaluated on each recomposition. It decides only whether the login button at the
    // bottom is composed.
    val isLoginActive = LoginRegisterOption.isOptionActive(context, "login", "email")

    // The Unit key makes this run once while the screen stays in composition. It runs after the
    // first composition has been applied, so focusRequester is already attached to the input when
    // requestFocus is called.
    LaunchedEffect(Unit) {
        // The callback is assigned only once, so a different navToCompletePassword passed on a
        // later recomposition is not picked up by the view model.
        viewModel.onRegistered = navToCompletePassword
        focusRequester.requestFocus()
    }

    ThemeSurface {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The logo's back handling uses the same navBack as the Cancel button.
            showLogo(
                containerModifier = Modifier.padding(top = scaledDp(36, context), end = scaledDp(90, context)),
                handleBack = navBack
            )

            // The form starts 142 scaled units below the top of the Box. It scrolls vertically
            // when the content is taller than the screen, which matters once the error label and
            // hint add height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = scaledDp(142, context))
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The inner column has a fixed width of 720 scaled units and is centred by the
                // outer column's CenterHorizontally.
                Column(
                    modifier = Modifier.width(scaledDp(720, context))
                ) {
                    Text(
                        text = apaConfig.translate(
                            "userProfile_complete_title_label"
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(60, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(72, context)
                    )
                    Text(
                        text = apaConfig.translate("userProfile_complete_description_label"),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )
                    // The initial "" is shown until the LiveData holds a value, so the field
                    // starts empty rather than null.
                    val data = viewModel.email.observeAsState("")
                    val placeHolder = apaConfig.translate("login_access_placeHolder_textfield")
                    // forcedError switches the field into its error look and emailError supplies
                    // the label text. EmailChangeHandler clears both on every edit, so an error
                    // stays visible only until the user types again.
                    val forcedError = viewModel.emailError.observeAsState(false)
                    val emailError = viewModel.emailErrorText.observeAsState("")
                    // The field shows data.value, so typed text appears only after
                    // EmailChangeHandler has written it into viewModel.email and the observed
                    // state recomposes.
                    BasicInputField(
                        value = data.value,
                        onValueChange = EmailChangeHandler(viewModel),
                        textModifier = Modifier
                            .focusRequester(focusRequester),
                        placeholder = placeHolder,
                        isError = forcedError.value,
                        label = emailError.value,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = FocusClearer(focusClearerRequester)),
                        contentPadding = PaddingValues(
                            top = scaledDp(72, context),
                            bottom = scaledDp(24, context)
                        )
                    )
                    // This observes viewModel.email a second time. The confirm hint appears only
                    // while the address is non-empty, and otherwise a 32-unit spacer keeps the
                    // following row from jumping.
                    if (viewModel.email.observeAsState("").value.isNotEmpty())
                        Text(
                            text = apaConfig.translate("register_access_confirmMail_label"),
                            modifier = Modifier.padding(horizontal = scaledDp(20, context)),
                            color = colorResource(R.color.input_placeholder),
                            fontSize = scaledSp(25, context),
                            lineHeight = scaledSp(32, context)
                        )
                    else
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(scaledDp(32, context))
                        )

                    // The checkbox takes the remaining width through weight(1f), while the terms
                    // button keeps a fixed 342 units beside it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = scaledDp(48, context)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Toggling goes through TermsCheckedHandler, which clears termsError, so
                        // the validation tooltip text shows only until the box is changed. The
                        // second Modifier carries focusClearerRequester, which makes this field
                        // the Done target.
                        TermsCheckBoxField(
                            viewModel.termsAccepted.observeAsState(false).value,
                            TermsCheckedHandler(viewModel),
                            Modifier.weight(1f),
                            Modifier.focusRequester(focusClearerRequester),
                            apaConfig.translate("register_access_termsConditions_label"),
                            viewModel.termsError.observeAsState(false).value,
                            apaConfig.translate("password_tooltip_checkTermsConditions_label_validation"),
                            FixedWidth(scaledDp(454, context)),
                            textStyle = TextStyle(textAlign = TextAlign.Start)
                        )
                        // Because of remember(navToDisclaimer), the NavToDisclaimerHandler
                        // instance is rebuilt only when the navigation lambda changes identity.
                        TextButton(
                            apaConfig.translate("register_access_option_button_termsConditions"),
                            remember(navToDisclaimer) { NavToDisclaimerHandler(navToDisclaimer) },
                            modifier = Modifier.width(scaledDp(342, context)),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(R.color.input_background),
                                contentColor = colorResource(R.color.button_text_white)
                            ),
                            textStyle = TextStyle(
                                fontSize = scaledSp(24, context),
                                textAlign = TextAlign.Center,
                                lineHeight = scaledSp(28, context)
                            ),
                            padding = PaddingValues(start = scaledDp(18, context)),
                            contentPadding = PaddingValues(vertical = scaledDp(8, context)),
                            shape = RoundedCornerShape(scaledDp(6, context)),
                            buttonModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                            focusable = true
                        )
                    }
                    // The default of false keeps Next disabled until getCanSubmit() emits a value.
                    TextButton(
                        apaConfig.translate("register_access_option_button_next"),
                        NextClickAction(viewModel),
                        enabled = viewModel.getCanSubmit().observeAsState(false).value,
                        padding = PaddingValues(top = scaledDp(27, context)),
                        focusable = true
                    )
                    // Cancel runs navBack, the same route as the logo's back handler.
                    TextButton(
                        apaConfig.translate("register_access_option_button_cancel"),
                        remember(navBack) { ForwardAction(navBack) },
                        colors = AppStyles.grayButtonColors(),
                        padding = PaddingValues(top = scaledDp(32, context)),
                        focusable = true
                    )
                    // This Box adds 125 units of top padding even when the login button is not
                    // composed.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = scaledDp(125, context))
                    ) {
                        if (isLoginActive)
                            TextButton(
                                apaConfig.translate("userProfile_complete_option_button_login"),
                                remember(navToLogin) { DelegateAction(navToLogin) },
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .width(scaledDp(343, context)),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = colorResource(R.color.input_background),
                                    contentColor = colorResource(R.color.button_text_white)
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
                                buttonModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                                focusable = true
                            )
                    }
                }
            }
            // Declared last in the Box, so it draws over the whole form while a request is loading.
            Panel(visible = viewModel.getLoading().observeAsState(false).value)
        }
    }
}
