/*
 * Shows a confirmation screen for deleting a profile, with a logo, a title, an avatar, two text
 * lines and confirm and cancel buttons, all filled from DeleteProfileViewModel. Each text comes
 * from a LiveData on the view model that is observed as Compose state, so the screen recomposes
 * whenever the view model posts a new value. Pressing confirm gives the view model a
 * NavigateBackAction and then starts the deletion, while pressing cancel only navigates up. While
 * the deleting flag is true a Panel is shown, and the deleted flag together with errorMessage
 * drives an ErrorDialog whose buttons reset that flag.
 */
package app.landing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.error.Panel
import app.error.ErrorDialog
import app.login.TextButton
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import profile.Member
import profile.viewmodel.DeleteProfileViewModel
import profile.viewmodel.DeleteProfileViewModelFactory

/**
 * When no view model is passed in, the default is built by DeleteProfileViewModelFactory from
 * session and scoped to the current ViewModelStoreOwner. If no owner is provided, checkNotNull
 * throws IllegalStateException with its message, so in that case this composable must run under an
 * owner such as an activity or a navigation entry.
 */
@Composable
fun LandingScreen(
    navController: NavController,
    session: Member?,
    viewModel: DeleteProfileViewModel = viewModel(
        factory = DeleteProfileViewModelFactory(session),
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    )
) {
    val apaConfig = viewModel.config
    // Values observed without an initial value are null until the LiveData first emits, which is
    // why each use below passes them through orEmpty. profileName is used as the avatar URL, and
    // profileRegion is the text shown under the avatar.
    val title = viewModel.title.observeAsState().value
    val accountNumber = viewModel.profileName.observeAsState().value
    val serviceProvider = viewModel.profileRegion.observeAsState().value
    val description = viewModel.description.observeAsState().value
    val textBtnRemoveProfile = viewModel.confirmButton.observeAsState().value
    val textBtnGoBack = viewModel.cancelButton.observeAsState().value
    // These two are given initial = false, so Panel and ErrorDialog receive a Boolean even before
    // the first emission.
    val loaded = viewModel.deleting.observeAsState(initial = false)
    val success = viewModel.deleted.observeAsState(initial = false)
    val failure = viewModel.errorMessage.observeAsState().value

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.background_black))
            .padding(50.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val imageURL = apaConfig.getAsset("landing_head_logoClarovideo")
        AvatarImage(
            urlImage = imageURL.orEmpty(),
            contentDescription = null,
            scale = ContentScale.Fit,
            modifier = Modifier.size(150.dp, 50.dp)
        )
        // Titulo
        RobotoText(
            text = title.orEmpty(),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            colorRes = R.color.text_white,
            textSize = 30,
            fontWeight = FontWeight.Bold
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            AvatarImage(
                urlImage = accountNumber.orEmpty(),
                contentDescription = null,
                scale = ContentScale.Crop,
                modifier = Modifier
                    .size(120.dp)
                    .padding(10.dp)
                    .align(Alignment.CenterHorizontally)
                    .clip(CircleShape),
                isNew = true
            )
            RobotoText(
                text = serviceProvider.orEmpty(),
                modifier = Modifier
                    .padding(10.dp)
                    .align(Alignment.CenterHorizontally),
                colorRes = R.color.text_white,
                textSize = 20,
                fontWeight = FontWeight.Normal
            )
            RobotoText(
                text = description.orEmpty(),
                modifier = Modifier
                    .width(350.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 10.dp),
                colorRes = R.color.text_white,
                textSize = 18,
                fontWeight = FontWeight.Normal
            )
            // onDeleted is set before requestDeleteProfile so the view model already holds this
            // screen's back action when the request runs. Each click replaces it with a new
            // NavigateBackAction.
            TextButton(
                40,
                280,
                textSize = 18,
                textButton = textBtnRemoveProfile.orEmpty(),
                backgroundColor = R.color.base_red_button, borderColor = R.color.text_white, onClick = {
                    viewModel.onDeleted = NavigateBackAction(navController)
                    viewModel.requestDeleteProfile()
                })
            TextButton(
                40,
                280,
                textSize = 18,
                textButton = textBtnGoBack.orEmpty(),
                backgroundColor = R.color.base_gray_button, borderColor = R.color.text_white, onClick = {
                    navController.navigateUp()
                })
        }

        // The popup properties ask for a focusable popup that a back press does not dismiss while
        // the deleting flag keeps it visible.
        Panel(
            visible = loaded.value,
            properties = PopupProperties(focusable = true, dismissOnBackPress = false)
        )

        // Visibility follows the deleted flag and the message follows errorMessage. Retry starts a
        // new request before clearing the flag, and cancel only clears it, which hides the dialog
        // on the next recomposition.
        ErrorDialog(
            show = success.value,
            title = "",
            message = failure,
            onCancel = { viewModel.deleted.value = false },
            onRetry = {
                viewModel.requestDeleteProfile()
                viewModel.deleted.value = false
            }
        )


    }
}
