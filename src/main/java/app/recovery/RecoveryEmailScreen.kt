/*
 * Draws the password-recovery email step. On first composition it seeds the field from the
 * arguments, passes the navigation callback to the view model and focuses the input. Everything
 * else is driven by observed LiveData, so handlers only write view-model state and recomposition
 * updates the form, the resend dialog and the loading panel.
 */
package app.recovery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.alrarix.clarovideo_atv.R
import app.error.TextButton
import app.error.AppStyles
import app.error.BasicInputField
import app.error.ErrorDialog
import app.error.Panel
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.login.showLogo
import app.ui.theme.ThemeSurface

/**
 * navToRecoveryMessage gets the submitted email once a code is sent; navBack serves both the logo
 * and Cancel.
 */
@Composable
fun RecoveryEmailScreen(
    args: RecoveryEmailScreenArgs,
    navToRecoveryMessage: (String) -> Unit,
    navBack: () -> Unit,
    viewModel: RecoveryEmailViewModel,
) {
    val context = LocalContext.current
    // Source of translated labels; every visible text here comes from translate with a key.
    val strings = SessionRepository.instance.sdk
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so it runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Overwrites any email left in the view model, which also refreshes btnNextEnabled through
        // its mediator.
        viewModel.email.value = args.email
        // Replaces the no-op default so SendTemporalCodeCallback can navigate on success.
        viewModel.navigateTo = navToRecoveryMessage
        // Runs after composition, once the input carrying this requester is attached.
        focusRequester.requestFocus()
    }

    ThemeSurface {

        Box(modifier = Modifier.fillMaxSize()) {

            showLogo(handleBack = navBack)

            Column(
                modifier = Modifier.fillMaxSize().padding(top = scaledDp(119, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Column(modifier = Modifier.width(scaledDp(720, context))) {

                    Text(
                        text = strings.translate("passwordRecovery_access_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(60, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(72, context)
                    )

                    Text(
                        text = strings.translate("passwordRecovery_access_description_label"),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )

                    // Initial values apply until the LiveData delivers; each delegate recomposes
                    // the screen when its source changes.
                    val email by viewModel.email.observeAsState("")
                    val emailError by viewModel.emailError.observeAsState(false)
                    val emailErrorMessage by viewModel.emailErrorMessage.observeAsState("")
                    // False until the mediator posts, since a MediatorLiveData starts with no
                    // value of its own.
                    val btnNextEnabled by viewModel.btnNextEnabled.observeAsState(false)

                    // EmailChangeHandler clears the error on each keystroke. The error message is
                    // the label, so it stays empty unless validation or the lookup failed.
                    BasicInputField(
                        email,
                        EmailChangeHandler(viewModel),
                        textModifier = Modifier.focusRequester(focusRequester),
                        isError = emailError,
                        label = emailErrorMessage,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                        contentPadding = PaddingValues(top = scaledDp(96, context), bottom = scaledDp(24, context))
                    )

                    // The hint about the link appears only once something has been typed.
                    if (email.isNotEmpty()) {
                        Text(
                            text = strings.translate("passwordRecovery_access_sendLink_label"),
                            modifier = Modifier.padding(horizontal = scaledDp(16, context)),
                            color = colorResource(R.color.input_placeholder),
                            fontSize = scaledSp(25, context),
                            lineHeight = scaledSp(32, context)
                        )
                    }

                    // Enabled only for non-empty text; format checking is left to
                    // NextClickHandler.
                    TextButton(
                        strings.translate("passwordRecovery_access_option_button_next"),
                        NextClickHandler(viewModel),
                        enabled = btnNextEnabled,
                        modifier = Modifier.padding(top = scaledDp(16, context)),
                        focusable = true
                    )

                    // Cancel uses the gray button style and goes back without touching view-model
                    // state.
                    TextButton(
                        strings.translate("passwordRecovery_access_option_button_cancel"),
                        NavBackAction(navBack),
                        colors = AppStyles.grayButtonColors(),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        focusable = true
                    )
                }
            }
        }

        // Resend link modal
        val showDialog by viewModel.showDialog.observeAsState(false)
        // Shown when sending the code reports the specific error code that
        // SendTemporalCodeCallback checks; both buttons only close it.
        ErrorDialog(
            showDialog,
            strings.translate("resendLink_modal_title_label"),
            strings.translate("resendLink_modal_description_label"),
            onRetry = ResendModalGetNewPasswordAction(viewModel),
            onCancel = ResendModalCloseAction(viewModel),
            retryText = strings.translate("resendLink_modal_option_button_getNewPassword"),
            cancelText = strings.translate("resendLink_modal_option_button_close")
        )

        // Tracks the lookup and the code request: handlers set it true before each call, and the
        // callbacks set it false.
        val loading by viewModel.loading.observeAsState(false)
        Panel(loading)
    }
}
