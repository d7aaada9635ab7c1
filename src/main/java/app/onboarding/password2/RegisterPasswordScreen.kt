/*
 * Composable registration step where the user picks a password, with a title, a description, a
 * password field, a rules list, Next and Cancel buttons and a loading panel. Typed text is written
 * into the view model's enterPasswordInput LiveData. The field, the rules list, the error label,
 * the Next enabled state and the panel all read their values back from view model LiveData. Once
 * after first composition, a LaunchedEffect hands the view model its args and callbacks and
 * focuses the field. Next checks PasswordRules on the screen and calls viewModel.next() only when
 * every rule matches; otherwise it raises a local rules-error flag that editing or refocusing
 * clears.
 */
package app.onboarding.password2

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewModelScope
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.catalog.ButtonInfo
import app.error.AppStyles
import app.error.FixedWidth
import app.error.Panel
import app.error.PasswordTextField
import app.error.TextButton
import app.login.PasswordRules
import app.login.PasswordField
import app.login.showLogo
import app.ui.theme.ThemeSurface
import kotlinx.coroutines.launch

@Composable
fun RegisterPasswordScreen(
    args: RegisterPasswordScreenArgs,
    navToHome: () -> Unit,
    navToProfiles: () -> Unit,
    navBack: () -> Unit,
    navCancel: () -> Unit,
    onShowDialog: (String?, ButtonInfo, Boolean, Boolean) -> Unit = { _, _, _, _ -> },
    viewModel: RegisterPasswordViewModel,
) {
    val context = LocalContext.current
    // The SDK from the session singleton is used here only to translate the four label keys.
    val apaConfig = SessionRepository.getInstance().sdk
    // One remembered requester is attached to the field below and requested in the LaunchedEffect,
    // which runs after composition, so the modifier is already attached.
    val focusRequester = remember { FocusRequester() }
    // Tracks whether the password field has focus and is passed on to PasswordField together with
    // showRulesError.
    var focusState: Boolean by remember { mutableStateOf(false) }
    // The rules list shows its errors once Next has found a rule the password breaks.
    var showRulesError: Boolean by remember { mutableStateOf(false) }

    // Runs once when the screen enters composition, so the view model's form state and callbacks
    // are not reassigned on recomposition. Note that onNavigateToHome is given navToProfiles, while
    // onNavigateToBack is given navToHome.
    LaunchedEffect(key1 = Unit) {
        viewModel.args = args
        viewModel.onNavigateToBack = navToHome
        viewModel.onNavigateToHome = navToProfiles
        viewModel.onShowDialog = onShowDialog
        focusRequester.requestFocus()
    }

    ThemeSurface {
        Box(modifier = Modifier.fillMaxSize()) {
            // The logo's back handler is navBack, which is separate from the navToHome callback
            // the view model receives as onNavigateToBack.
            showLogo(
                containerModifier = Modifier.padding(top = scaledDp(36, context), end = scaledDp(90, context)),
                handleBack = navBack
            )

            Column(
                modifier = Modifier.fillMaxSize().padding(top = scaledDp(142, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The content column is 720 scaled dp wide, and the field and rules list inside it
                // are 480.
                Column(modifier = Modifier.width(scaledDp(720, context))) {
                    Text(
                        apaConfig.translate("register_access_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(60, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(72, context)
                    )
                    Text(
                        apaConfig.translate("register_password_description_label"),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )

                    Column(modifier = Modifier.padding(top = scaledDp(72, context)).fillMaxWidth()) {
                        // Until each LiveData emits, the defaults apply: an empty password, no
                        // field error and an empty label.
                        val password by viewModel.enterPasswordInput.observeAsState("")
                        val fieldError by viewModel.validationActive.observeAsState(false)
                        val errorMessage by viewModel.errorMessage.observeAsState("")

                        // Each edit first clears validationActive, the rules error and
                        // errorMessage and only then stores the value. An error from an earlier
                        // submit is therefore never shown against new text. The first modifier
                        // hides the rules error when the field gains focus. The second attaches
                        // the focus requester and records focus in focusState.
                        PasswordTextField(
                            password,
                            { value ->
                                viewModel.validationActive.value = false
                                showRulesError = false
                                viewModel.errorMessage.value = ""
                                viewModel.enterPasswordInput.value = value
                            },
                            Modifier.onFocusChanged {
                                // For example, after a failed Next, moving focus away and back to
                                // the field hides the rules list errors.
                                if (it.isFocused) {
                                    showRulesError = false
                                }
                            },
                            Modifier.focusRequester(focusRequester).onFocusChanged { focusState = it.isFocused },
                            isError = fieldError,
                            label = errorMessage,
                            width = FixedWidth(scaledDp(480, context)),
                            contentPadding = PaddingValues(scaledDp(0, context))
                        )

                        Box(modifier = Modifier.width(scaledDp(480, context))) {
                            // Observes enterPasswordInput a second time rather than reusing
                            // password. Both read the same LiveData, so they show the same text.
                            PasswordField(
                                viewModel.enterPasswordInput.observeAsState("").value,
                                showRulesError,
                                focusState,
                                FixedWidth(scaledDp(480, context))
                            )
                        }
                    }

                    // Whether Next is enabled comes only from the view model and is false until
                    // isNextEnabled emits.
                    val isButtonEnabled by viewModel.isNextEnabled.observeAsState(false)

                    TextButton(
                        apaConfig.translate("register_password_option_button_next"),
                        {
                            // Any rule the current password does not satisfy shows the rules error
                            val hasInvalidRule = PasswordRules.rules.any { rule ->
                                !rule.matches(viewModel.enterPasswordInput.value ?: "")
                            }
                            // If even one rule fails, only the local flag changes and the view
                            // model is not called. For example, with three rules where one fails,
                            // hasInvalidRule is true.
                            if (hasInvalidRule) {
                                showRulesError = true
                            } else {
                                // next() runs in the view model's scope, so leaving this screen
                                // does not cancel the submission.
                                viewModel.next()
                            }
                        },
                        enabled = isButtonEnabled,
                        modifier = Modifier.padding(top = scaledDp(208, context)),
                        focusable = true
                    )
                    // Cancel only invokes navCancel and leaves the view model's input and error
                    // state as they are.
                    TextButton(
                        apaConfig.translate("register_password_option_button_cancel"),
                        onClick = { navCancel.invoke() },
                        colors = AppStyles.grayButtonColors(),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        focusable = true
                    )
                }
            }

            // As the last child of the Box, the panel is drawn over the logo and form, and it
            // shows whatever isLoading holds, defaulting to false.
            Panel(viewModel.isLoading.observeAsState(false).value)
        }
    }
}
