/*
 * Builds the privacy-notice screen: a title, an HTML description, a terms checkbox and three
 * buttons, all filled from states held by PrivacyNoticeViewModel. The view model is the shared
 * state: the screen reads its texts and flags with collectAsState and writes back the checkbox
 * value and the error flag directly. The continue button and the error dialog's retry both call
 * acceptTermsAndConditions. Once alreadyAccepted turns true, the screen hands control to the
 * caller's callback. Pressing back closes the whole task stack, and a loading panel and an error
 * dialog are drawn over the content.
 */
package app.privacy

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider
import app.error.AppStyles
import app.error.ErrorDialog
import app.error.Panel
import app.error.TermsCheckBoxField
import app.error.TextButton
import app.login.showLogo
import app.webview.fromHtml
import com.alrarix.clarovideo_atv.R

/**
 * Renders the notice body. Every user action here (toggling the checkbox or opening either full
 * text) sets termsNotAcceptedEvent to false, so a shown validation error disappears as soon as the
 * user does something.
 */
@Composable
fun PrivacyNoticeContent(
    vm: PrivacyNoticeViewModel,
    navController: NavController,
    focusRequester: FocusRequester,
) {
    val context = LocalContext.current
    // The column has a fixed width of 780 scaled units, and the full-width children below are
    // centered within that width.
    Column(modifier = Modifier.width(scaledDp(780, context)))
    {
        val titlePrivacyNotice = vm.title.collectAsState().value
        Text(
            modifier = Modifier
                .fillMaxWidth(),
            text = titlePrivacyNotice,
            fontSize = scaledSp(54, context),
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(scaledDp(75, context)))

        val descriptionHtmlFormat = vm.description.collectAsState().value
        // The description arrives as HTML and is parsed with fromHtml before display, so markup in
        // the view model's string is rendered instead of shown as raw tags.
        val description = fromHtml(descriptionHtmlFormat)

        Text(
            modifier = Modifier.fillMaxWidth(),
            text = description,
            fontSize = scaledSp(36, context),
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(scaledDp(40, context)))
        val validationField = vm.termsAccepted.collectAsState().value
        // The label is trimmed before parsing, and only the .text of the parsed result is passed
        // on.
        val validatedLabel = fromHtml(vm.validateLabel.collectAsState().value.trim()).text
        val desc = stringResource(R.string.check_box_terms_and_conditions_content_description)
        val checkBoxColors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.input_background),
            disabledBackgroundColor = colorResource(R.color.base_gray_button),
            contentColor = colorResource(R.color.button_text_white),
            disabledContentColor = colorResource(R.color.button_text_white_disabled)
        )
        val checkBoxTextStyle = TextStyle(
            fontSize = scaledSp(24, context),
            fontFamily = TypefaceProvider.fontFamily()
        )
        // This flag drives the checkbox's error state, and termsValidationMessage supplies the
        // message text shown with it.
        val showValidationError = vm.termsNotAcceptedEvent.collectAsState().value
        val validationErrorMessage = vm.termsValidationMessage.collectAsState().value
        // The focusRequester passed in from NoticePrivacyScreen is attached here, so the focus
        // request made on first composition lands on this checkbox.
        TermsCheckBoxField(checked = validationField,
            onValueChange = {
                vm.termsAccepted.value = it
                vm.termsNotAcceptedEvent.value = false
            },
            modifier = Modifier
                .width(278.dp)
                .align(Alignment.CenterHorizontally)
                .focusRequester(focusRequester),
            contentModifier = Modifier.sizeIn(
                minWidth = scaledDp(70, context),
                minHeight = scaledDp(70, context)
            ),
            label = validatedLabel,
            isError = showValidationError,
            errorText = validationErrorMessage,
            contentDescription = desc,
            checkBoxColors = checkBoxColors,
            textStyle = checkBoxTextStyle
        )

        Spacer(modifier = Modifier.height(scaledDp(56, context)))
        // Navigates to the full terms text and clears the validation error, so it is not still
        // shown when the user returns.
        TextButton(
            text = vm.termsConditionsOption.collectAsState().value,
            onClick = {
                val route = "terms_and_privacy/tyc_full_text"
                navController.navigate(route)
                vm.termsNotAcceptedEvent.value = false
            },
            colors = AppStyles.welcomeButtonColors(),
            textStyle = AppStyles.robotoTextStyle().copy(fontSize = scaledSp(32, context)),
            contentPadding = PaddingValues(vertical = 2.dp)
        )

        TextButton(
            text = vm.privacyPolicyOption.collectAsState().value,
            onClick = {
                navController.navigate("terms_and_privacy/pp_full_text")
                vm.termsNotAcceptedEvent.value = false
            },
            colors = AppStyles.welcomeButtonColors(),
            textStyle = AppStyles.robotoTextStyle().copy(fontSize = scaledSp(32, context)),
            contentPadding = PaddingValues(vertical = 2.dp)
        )

        // The button only delegates to the view model; this composable never checks termsAccepted
        // itself before accepting.
        TextButton(
            text = vm.continueOption.collectAsState().value,
            onClick = { vm.acceptTermsAndConditions()
            },
            textStyle = AppStyles.robotoTextStyle().copy(fontSize = scaledSp(32, context)),
            contentPadding = PaddingValues(vertical = 2.dp)
        )
    }
}

/**
 * Despite its name, it draws the app logo in a full-width box with scaled top, end and bottom
 * padding; the context is needed only for scaling.
 */
@Composable
fun LoadingIndicator(context: Context) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = scaledDp(57, context))
    ) {
        showLogo(
            containerModifier = Modifier
                .padding(top = scaledDp(34, context), end = scaledDp(74, context))
                .sizeIn(minHeight = scaledDp(46, context))
        )
    }
}
/**
 * The entry composable: it obtains the view model, wires back handling and focus, and calls
 * onAcceptedTermsAndCoditions when acceptance is reported.
 */
@Composable
fun NoticePrivacyScreen(
    navController: NavController,
    onAcceptedTermsAndCoditions: () -> Unit
) {
    val context = LocalContext.current
    // The factory is remembered so it is built only once, and viewModel then returns the same
    // instance across recompositions.
    val factory = remember { PrivacyNoticeViewModelFactory(context) }
    val vm = viewModel<PrivacyNoticeViewModel>(factory = factory)
    val isAccepted = vm.alreadyAccepted.collectAsState().value
    val focusRequesterValidation = remember { FocusRequester() }

    // Going back from this screen closes the app.
    BackHandler {
        (context as? Activity)?.finishAffinity()
    }

    // Keyed on Unit, this runs once when the screen enters composition and moves focus to the
    // terms checkbox.
    LaunchedEffect(Unit) {
        focusRequesterValidation.requestFocus()
    }

    // Keyed on isAccepted, so it runs again each time the value changes. It invokes the callback
    // only when the value is true; a change to false does nothing.
    LaunchedEffect(isAccepted) {
        if (isAccepted) {
            onAcceptedTermsAndCoditions()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.default_background)),
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // Places the logo block above the content in the full-screen centered column.
        LoadingIndicator(context)

        PrivacyNoticeContent(
            vm,
            navController,
            focusRequesterValidation
        )
    }

    //Panel
    Panel(vm.loading.collectAsState().value)

    // Cancel hides the dialog by clearing vm.error. Retry repeats the same
    // acceptTermsAndConditions call as the continue button.
    ErrorDialog(
        show = vm.error.collectAsState().value,
        onCancel = { vm.error.value = false },
        onRetry = { vm.acceptTermsAndConditions() }
    )
}
