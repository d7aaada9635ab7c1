/*
 * Lays out the email login step in Compose and wires it to LoginEmailViewModel. Its LiveData
 * fields (input text, error flag and message, next-enabled, loading) are observed as state, so the
 * screen recomposes when any of them changes. Edits and focus changes go back to the view model
 * through EmailChangeHandler and FocusChangeHandler. The Next button runs NextButtonAction, which
 * validates the input and may start loginNextJob. On first composition the screen stores
 * onEmailSubmitted on the view model, so code holding the view model can move to the password step
 * with an email.
 */
package app.login.email

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.alrarix.clarovideo_atv.R
import app.error.TextButton
import app.error.AppStyles
import app.config.LoginRegisterOption
import app.error.BasicInputField
import app.error.Panel
import app.login.showLogo
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.ui.theme.AppMaterialTheme

@Composable
fun LoginEmailScreen(
    navToLoginPassword: (email: String) -> Unit,
    navToRegister: () -> Unit,
    navBack: () -> Unit,
    navCancel: () -> Unit,
    viewModel: LoginEmailViewModel
) {
    val context = LocalContext.current

    val stringProvider = viewModel.stringProvider

    val focusRequester = remember { FocusRequester() }

    // The flag is read from LoginRegisterOption for the register/email pair. When it is false, the
    // register button below is never composed.
    val registerEnabled = LoginRegisterOption.isOptionActive(LocalContext.current, "register", "email")

    // The effect is keyed on Unit, so it runs once when the screen enters composition and not on
    // recomposition. The callback it sets replaces any earlier onEmailSubmitted value on the view
    // model.
    LaunchedEffect(Unit) {
        viewModel.onEmailSubmitted = { email ->
            navToLoginPassword(email)
        }
        // The effect runs after the first composition, once focusRequester is attached to the
        // field's text, so the field starts focused.
        focusRequester.requestFocus()
    }

    AppMaterialTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            // The logo is placed at a fixed offset, and navBack is passed to it as its back
            // handler.
            showLogo(
                containerModifier = Modifier.padding(start = scaledDp(52, context), top = scaledDp(33, context)),
                handleBack = navBack
            )

            // Sizes are given as plain numbers to scaledDp and scaledSp together with the context,
            // rather than as dp or sp literals.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(top = scaledDp(119, context)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The inner column is 720 scaled units wide and keeps the title, field and buttons
                // in one block. The outer column centers that block horizontally.
                Column(modifier = Modifier.width(scaledDp(720, context))) {
                    Text(
                        text = stringProvider.translate("login_access_title_label"),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaledSp(60, context),
                        textAlign = TextAlign.Center,
                        lineHeight = scaledSp(72, context)
                    )
                    Text(
                        text = stringProvider.translate("login_access_description_label"),
                        modifier = Modifier.padding(top = scaledDp(32, context)),
                        fontSize = scaledSp(40, context),
                        lineHeight = scaledSp(48, context)
                    )

                    // Each observed value falls back through the elvis operator if the LiveData
                    // holds null, so the field always gets a string or a boolean. The error
                    // message is shown as the field label. The focus listener sits on the outer
                    // modifier, while the focusRequester goes on textModifier.
                    BasicInputField(
                        value = viewModel.emailInput.observeAsState("").value ?: "",
                        onValueChange = EmailChangeHandler(viewModel),
                        modifier = Modifier.onFocusChanged(FocusChangeHandler(viewModel)),
                        textModifier = Modifier.focusRequester(focusRequester),
                        placeholder = stringProvider.translate("login_access_placeHolder_textfield"),
                        isError = viewModel.errorVisible.observeAsState(false).value ?: false,
                        label = viewModel.errorMessage.observeAsState("").value ?: "",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                        contentPadding = PaddingValues(top = scaledDp(113, context))
                    )

                    // The enabled state comes from isNextEnabled and is false until that LiveData
                    // has a value. A new NextButtonAction holding only the view model is created
                    // on each recomposition.
                    TextButton(
                        text = stringProvider.translate("login_access_option_button_next"),
                        onClick = NextButtonAction(viewModel),
                        enabled = viewModel.isNextEnabled.observeAsState(false).value ?: false,
                        padding = PaddingValues(top = scaledDp(87, context)),
                        focusable = true
                    )

                    // Cancel runs navCancel, which the fragment supplies as PopBackStackAction.
                    TextButton(
                        text = stringProvider.translate("login_access_option_button_cancel"),
                        onClick = navCancel,
                        colors = AppStyles.grayButtonColors(),
                        padding = PaddingValues(top = scaledDp(32, context)),
                        focusable = true
                    )

                    // The register option aligns to the end of the 720-wide column and has its own
                    // smaller text style and a minimum height of 56.
                    if (registerEnabled) {
                        TextButton(
                            text = stringProvider.translate("login_access_option_button_register"),
                            onClick = navToRegister,
                            modifier = Modifier
                                .align(Alignment.End)
                                .width(scaledDp(342, context)),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(R.color.input_background),
                                contentColor = colorResource(R.color.button_text_white)
                            ),
                            textStyle = TextStyle(
                                fontSize = scaledSp(24, context),
                                textAlign = TextAlign.Center,
                                lineHeight = scaledSp(28, context)
                            ),
                            padding = PaddingValues(top = scaledDp(63, context)),
                            contentPadding = PaddingValues(vertical = scaledDp(8, context)),
                            shape = RoundedCornerShape(scaledDp(6, context)),
                            contentModifier = Modifier.sizeIn(minHeight = scaledDp(56, context)),
                            focusable = true
                        )
                    }
                }
            }
        }

        // The panel gets the view model's loading flag, which is false until the LiveData has a
        // value.
        Panel(viewModel.isLoading.observeAsState(false).value ?: false)
    }

}
