/*
 * Draws the password-completion form and connects it to the view model's LiveData. On first
 * composition it copies the arguments and the finish callback into the view model, then focuses
 * the password field. Every field value, error flag, button state and loading flag is observed
 * from the view model. Typing goes through EmailChangedHandler into the view model, and the screen
 * recomposes with the new values. The loading panel is drawn last in the outer box, so it sits
 * above the form.
 */
package app.onboarding.password

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import app.login.PasswordField
import app.login.showLogo
import app.ui.theme.ThemeSurface
import app.error.TextButton
import app.error.AppStyles
import app.error.Panel
import app.error.PasswordTextField
import app.error.FixedWidth
import app.config2.SessionRepository
import app.contentlabel.toScaledDp
import app.contentlabel.toScaledSp

@Composable
fun CompletePasswordScreen(
    args: CompletePasswordScreenArgs,
    navToHome: () -> Unit,
    navBack: () -> Unit,
    viewModel: CompletePasswordViewModel,
) {
    val context = LocalContext.current
    // Every visible string is looked up by key through the SDK held by the session repository.
    val i18n = SessionRepository.getInstance().getSdk()
    val requester = remember { FocusRequester() }
    // Tracks whether the password field has focus. FocusChangedHandler writes it, and
    // PasswordField reads it as its touched flag.
    val emailFocus = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the screen enters composition and not on each
    // recomposition. As a result, form and onSuccess are only assigned after the first
    // composition, not when the view model is created.
    LaunchedEffect(Unit) {
        viewModel.form = args
        viewModel.onSuccess = navToHome
        // Runs inside the effect, after the focusRequester modifier has been attached. A
        // FocusRequester used before it is bound to a node throws.
        requester.requestFocus()
    }

    ThemeSurface {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {

            // The logo's back handler is the same navBack used by the cancel button.
            showLogo(
                containerModifier = Modifier
                    .padding(top = 36.toScaledDp(context), end = 90.toScaledDp(context)),
                handleBack = navBack
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 142.toScaledDp(context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier.width(720.toScaledDp(context))
                ) {
                    Text(
                        text = i18n.translate("userProfile_complete_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 60.toScaledSp(context),
                        textAlign = TextAlign.Center,
                        lineHeight = 72.toScaledSp(context),
                    )


                    Text(
                        text = i18n.translate("register_password_description_label"),
                        modifier = Modifier.padding(top = 32.toScaledDp(context)),
                        fontSize = 40.toScaledSp(context),
                        lineHeight = 48.toScaledSp(context),
                    )
                    Column(
                        modifier = Modifier
                            .padding(top = 72.toScaledDp(context))
                            .fillMaxWidth()
                    ) {
                        // The field's label is errorMessage and its error state is
                        // showServerError. EmailChangedHandler resets errorMessage to empty and
                        // showRulesError to false on every keystroke.
                        PasswordTextField(
                            value = viewModel.password.observeAsState("").value,
                            onValueChange = EmailChangedHandler(viewModel),
                            modifier = Modifier
                                .focusRequester(requester)
                                .onFocusChanged(remember(emailFocus) { FocusChangedHandler(emailFocus) }),
                            isError = viewModel.showServerError.observeAsState(false).value,
                            label = viewModel.errorMessage.observeAsState("").value,
                            width = FixedWidth(480.toScaledDp(context)),
                            contentPadding = PaddingValues(0.toScaledDp(context))
                        )
                        Box(
                            modifier = Modifier.width(480.toScaledDp(context))
                        ) {
                            // Reads the same password LiveData as the text field above, so both
                            // show the latest typed value. The rule error display comes from
                            // showRulesError.
                            PasswordField(
                                password = viewModel.password.observeAsState("").value,
                                hasError = viewModel.showRulesError.observeAsState(false).value,
                                touched = emailFocus.value,
                                width = FixedWidth(480.toScaledDp(context))
                            )
                        }
                    }
                    // Whether the button is enabled follows isNextEnabled; the click is handed to
                    // NextClickAction with the view model.
                    TextButton(
                        text = i18n.translate("userProfile_complete_option_button_next"),
                        onClick = NextClickAction(viewModel),
                        enabled = viewModel.isNextEnabled.observeAsState(false).value,
                        modifier = Modifier.padding(top = 208.toScaledDp(context)),
                        focusable = true
                    )

                    TextButton(
                        text = i18n.translate("userProfile_complete_option_button_cancel"),
                        onClick = remember(navBack) { CallbackInvoker(navBack) },
                        colors = AppStyles.grayButtonColors(),
                        modifier = Modifier.padding(top = 32.toScaledDp(context)),
                        focusable = true
                    )
                }
            }

            // Follows isLoading. Because it is the last child of the outer Box, it is drawn over
            // the logo and the form.
            Panel(visible = viewModel.isLoading.observeAsState(false).value)
        }



    }
}
