/*
 * Draws the password step of the login flow and connects it to LoginPasswordViewModel, which holds
 * the input, error, enablement and loading state as LiveData. The composable reads that state
 * through observeAsState and writes edits straight back into the same LiveData. A one-time effect
 * hands the navigation callbacks to the view model and focuses the password field. Pressing Next
 * checks that the input is not empty, and only then calls viewModel.next(). The later outcome
 * (home, profiles or a button action) comes back through the callbacks stored in that effect.
 */
package app.loginpassword

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewModelScope
import com.alrarix.clarovideo_atv.R
import app.error.Panel
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.error.AppStyles
import app.error.TextButton
import app.error.PasswordTextField
import app.error.FixedWidth
import app.login.showLogo
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.ThemeSurface
import kotlinx.coroutines.launch

/**
 * navToHome and navToProfiles are never called here; they are stored on the view model as
 * onTermsAnswered and onPaymentAnswered. navBack goes to the logo's back handling, navCancel to
 * the Cancel button and navToRecoveryPassword to the recovery button.
 */
@Composable
fun LoginPasswordScreen(
    args: LoginPasswordScreenArgs,
    navToHome: (isTerm:Boolean) -> Unit,
    navToProfiles: (isReload:Boolean) -> Unit,
    navToRecoveryPassword: (userAccount: String) -> Unit,
    navBack: () -> Unit,
    navCancel: () -> Unit,
    onButtonAction: (String, ButtonInfo, Boolean, Boolean) -> Unit = {_,_,_,_ ->},
    viewModel: LoginPasswordViewModel
) {
    val context = LocalContext.current
    // Every visible label is looked up on this object by key through translate, so the texts
    // depend on the session's current SDK config.
    val config = SessionRepository.getInstance().sdk

    // It is remembered so the same requester survives recomposition; it is attached to the inner
    // text field through textModifier below.
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so it runs once each time the screen enters composition; a recomposition does
    // not reassign the callbacks or steal focus back.
    LaunchedEffect(Unit) {
        viewModel.loginData = args
        viewModel.onTermsAnswered = navToHome
        viewModel.onPaymentAnswered = navToProfiles
        viewModel.onButtonAction = onButtonAction

        // Effects run after the first composition is applied, so the focusRequester modifier on
        // the password field is already attached when this is called.
        focusRequester.requestFocus()
    }
    ThemeSurface{
        Box(modifier = Modifier.fillMaxSize()) {
            showLogo(
                containerModifier = Modifier.padding(start = scaledDp(52, context), top = scaledDp(33, context)),
                handleBack = navBack
            )
            Column(
                modifier = Modifier.fillMaxSize().padding(top = scaledDp(142, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(modifier = Modifier.width(scaledDp(720, context))) {
                    Text(
                        text = config.translate("login_access_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(60, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(72, context)
                    )
                    Text(
                        text = config.translate("login_password_description_label"),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )
                    // The defaults "", false and "" apply only until the LiveData has a value, so
                    // the field starts empty and without an error.
                    val passwordInputValue by viewModel.passwordInput.observeAsState("")
                    val hasError by viewModel.hasError.observeAsState(false)
                    val errorMessage by viewModel.errorMessage.observeAsState("")

                    // Any edit clears the error before storing the new text, so a validation
                    // message disappears as soon as the user types.
                    PasswordTextField(value = passwordInputValue,
                        onValueChange = {
                            viewModel.hasError.value = false
                            viewModel.errorMessage.value = ""
                            viewModel.passwordInput.value = it
                        },
                        modifier = Modifier.onFocusChanged {
                            // Focus returning to the field also clears the error. A message set by
                            // Next, while the button holds focus, stays visible until the user
                            // moves back here.
                            if (it.isFocused) {
                                viewModel.hasError.value = false
                                viewModel.errorMessage.value = ""
                            }
                        },
                        textModifier = Modifier.focusRequester(focusRequester),
                        isError = hasError,
                        label = errorMessage,
                        width = FixedWidth(width = scaledDp(480, context)),
                        contentPadding = PaddingValues(top = scaledDp(96, context))
                    )
                    // The button is enabled only while canProceed is true and is disabled until
                    // that LiveData emits. Even when enabled, an empty or null input is caught
                    // here instead of reaching next().
                    TextButton(
                        text = config.translate("login_access_option_button_next"),
                        onClick = {
                            val value = viewModel.passwordInput.value
                            if (value.isNullOrEmpty()) {
                                // Setting hasError and errorMessage together shows the translated
                                // message as the field's label, drawn in the error state.
                                viewModel.hasError.value = true
                                viewModel.errorMessage.value = viewModel.errorMapper.translate("password_tooltip_completeField_label_validation")
                            } else {
                                // next() runs in the view model's scope rather than a composition
                                // scope, so the login is not cancelled by recomposition or by this
                                // screen leaving composition.
                                viewModel.next()
                            }
                        },
                        enabled = viewModel.canProceed.observeAsState(false).value,
                        padding = PaddingValues(top = scaledDp(72, context)),
                        focusable = true
                    )
                    // Cancel leaves through navCancel without touching the view model's state.
                    TextButton(
                        text = config.translate("login_access_option_button_cancel"),
                        onClick = { navCancel() },
                        colors = AppStyles.grayButtonColors(),
                        padding = PaddingValues(top = scaledDp(32, context)),
                        focusable = true
                    )
                    // Recovery receives args.email from the screen arguments, not anything typed
                    // on this screen.
                    TextButton(
                        text = config.translate("login_password_option_button_passwordRecovery"),
                        onClick = { navToRecoveryPassword(args.email) },
                        modifier = Modifier.align(Alignment.End).width(scaledDp(342, context)),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(R.color.input_background),
                            contentColor = colorResource(R.color.button_text_white)
                        ),
                        textStyle = TextStyle(
                            fontSize = scaledSp(24, context),
                            textAlign = TextAlign.Center,
                            lineHeight = scaledSp(28, context)
                        ),
                        padding = PaddingValues(top = scaledDp(144, context)),
                        contentPadding = PaddingValues(vertical = scaledDp(8, context)),
                        shape = RoundedCornerShape(scaledDp(6, context)),
                        contentModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                        focusable = true
                    )
                }
            }

            // Display the custom panel component
            Panel(visible = viewModel.isLoading.observeAsState(false).value)
        }
    }
}
