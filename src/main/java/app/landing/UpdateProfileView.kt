/*
 * Builds the Compose screen that creates a new profile or edits an existing one, with all state
 * held in UpdateProfileVM's LiveData. ProfileScreen copies the avatar and title passed in from
 * navigation into the view model, observes its fields, and draws the logo, title, avatar, name
 * field and optional kids checkbox. It then picks the edit or add button row from editMode. Both
 * rows set onComplete and position on the view model before calling a request method, and use
 * saveEvent and cancelEvent as one-shot signals to move focus. A loading panel and an error dialog
 * follow; the dialog's retry uses the view model's extras to repeat the failed request.
 */
package app.landing

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.error.BasicInputField
import app.error.ErrorDialog
import app.error.Panel
import androidx.compose.ui.text.font.FontWeight
import app.error.TextButton as PrimaryButton
import app.login.TextButton
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import com.google.gson.Gson
import profile.Member
import profile.viewmodel.UpdateProfileVM
import profile.viewmodel.UpdateProfileVMFactory

/**
 * Button row for the add flow: a primary button that starts profile creation, and a cancel button
 * that only pops the back stack without touching the view model.
 */
@Composable
fun ShowButtonsAddProfile(
    addButtonText : String ,
    cancelButtonText : String ,
    showMemberValue : Boolean ,
    navController: NavController ,
    viewModel: UpdateProfileVM,
    numberPosition: Int,
) {
    // Both events start as false, so neither LaunchedEffect requests focus before the view model
    // posts true.
    val visibleState = viewModel.saveEvent.observeAsState(false)
    val visibleCancelState = viewModel.cancelEvent.observeAsState(false)
    val myButtonList = remember { FocusRequester() };
    val myCancelButtonList = remember { FocusRequester() }
    // Moves the focus to a button when the view model asks for it
    LaunchedEffect(visibleState.value) {
        // Resetting the event to false after focusing is what lets a later true start the effect
        // again; the effect is keyed on the value, so a second true without a false in between
        // would not run it.
        if(visibleState.value)
        {
            myButtonList.requestFocus()
            viewModel.saveEvent.value = false
        }
    }
    LaunchedEffect(visibleCancelState.value) {
        if(visibleCancelState.value)
        {
            myCancelButtonList.requestFocus()
            viewModel.cancelEvent.value = false
        }
    }


    // The fourth argument receives hasChanges from ProfileScreen, so the button's enabled state
    // follows whether the form differs from its starting values.
    PrimaryButton(
        addButtonText ,
        {
            // onComplete and position are set before requestCreateProfile() runs. The error retry
            // in ProfileScreen sets position again from extras before it calls
            // requestCreateProfile().
            viewModel.onComplete = NavHomeAction(navController)
            viewModel.position = numberPosition
            viewModel.requestCreateProfile()
        },
        Modifier.focusRequester(myButtonList).width(400.dp).height(50.dp),
        showMemberValue
    )

    TextButton(
        40,
        400,
        textSize = 18,
        textButton = cancelButtonText ,
        backgroundColor = R.color.base_gray_button,
        borderColor = R.color.button_text_white,
        onClick = {
            navController.popBackStack()
        },
        focusRequester = myCancelButtonList
    )

}

/**
 * Button row for the edit flow. It has the same focus handling as the add row, plus a modify
 * button that finishes with a back navigation and an optional delete button.
 */
@Composable
fun ShowButtonsEditProfile(
    showDeleteButton : Boolean ,
    cancelButtonText :String ,
    modifyButtonText:String ,
    deleteProfileText : String ,
    buttonModifyEnabled : Boolean ,
    viewModel: UpdateProfileVM ,
    navController : NavController ,
    member : Member ,
    positionSelected : Int
) {
    val visibleState = viewModel.saveEvent.observeAsState(false)
    val visibleCancelState = viewModel.cancelEvent.observeAsState(false)
    val myButtonList = remember { FocusRequester() };
    val myCancelButtonList = remember { FocusRequester() }

    // Moves the focus to a button when the view model asks for it
    LaunchedEffect(visibleState.value) {
        if(visibleState.value)
        {
            myButtonList.requestFocus()
            viewModel.saveEvent.value = false
        }
    }
    LaunchedEffect(visibleCancelState.value) {
        if(visibleCancelState.value)
        {
            myCancelButtonList.requestFocus()
            viewModel.cancelEvent.value = false
        }
    }


    // The widths add up to the single-button width used elsewhere: 190 + 10 end padding + 10 start
    // padding + 190 = 400, which matches the 400-wide delete button below.
    Column {
        Row {
            Box(modifier = Modifier.padding(end = 10.dp)) {
                TextButton(
                    40,
                    190,
                    textSize = 18,
                    textButton = cancelButtonText,
                    backgroundColor = R.color.base_gray_button,
                    borderColor = R.color.button_text_white,
                    onClick = {
                        navController.popBackStack()
                    },
                    focusRequester = myCancelButtonList
                )
            }

            Box(modifier = Modifier.padding(start = 10.dp, top = 3.dp)) {
                PrimaryButton(
                    modifyButtonText ,
                    {
                        // As in the add flow, onComplete and position are assigned before
                        // requestEditProfile() is called.
                        viewModel.onComplete = NavBackAction(navController)
                        viewModel.position = positionSelected
                        viewModel.requestEditProfile()
                    },
                    Modifier
                        .focusRequester(myButtonList)
                        .width(190.dp)
                        .height(50.dp)
                        .align(Alignment.Center),
                    buttonModifyEnabled
                )
            }
        }

        if (showDeleteButton) {
            // The member is serialized to JSON and Uri-encoded so the whole object fits in one
            // path segment of the delete_profile route; encoding escapes characters such as
            // slashes and braces that would otherwise split or break the route.
            TextButton(
                40,
                400,
                textSize = 18,
                textButton = deleteProfileText,
                backgroundColor = R.color.base_gray_button,
                borderColor = R.color.button_text_white,
                onClick = {
                    val memberJson = Uri.encode(Gson().toJson(member))
                    navController.navigate("delete_profile/$memberJson")
                }
            )
        }
    }

}


/**
 * The default view model is built by the factory from member, childProfile and fragmentManager.
 * viewModel() returns the stored instance for the same owner on later compositions, so these
 * arguments only take effect when the view model is first created.
 */
@Composable
fun ProfileScreen(
    childStart: Int,
    navController: NavController,
    member: Member?,
    childProfile: Boolean,
    imageIntent: String?,
    titleIntent: String?,
    kidsEnabled: Boolean?,
    fragmentManager: FragmentManager,
    updateProfileVM: UpdateProfileVM = viewModel(
        factory = UpdateProfileVMFactory(member, childProfile, fragmentManager)
    )
) {
    // This assignment runs in the composition body, so it repeats on every recomposition. While
    // imageIntent is non-empty, it overwrites any other avatar value in the view model.
    if (!imageIntent.isNullOrEmpty()) {
        updateProfileVM.avatar.value = imageIntent
    }
    // Runs on every composition, not only when the user edits a field.
    updateProfileVM.updateChangeState()
    // titleIntent is applied only while no change is recorded. hasPendingChange is set to true
    // first, so this block is skipped while it stays true and a typed name is not replaced on
    // recomposition.
    if (updateProfileVM.hasPendingChange == false && titleIntent.isNullOrEmpty() == false) {
        updateProfileVM.hasPendingChange = true
        updateProfileVM.name.value = titleIntent
        updateProfileVM.updateChangeState()
    }
    // The fallbacks apply until the LiveData holds a value. For example, with childProfile true
    // and no editMode posted yet, the edit buttons render. pinRequired falls back to true, so the
    // kids checkbox depends only on showKidsSwitch until it is set.
    val showKidsOptionValue = updateProfileVM.pinRequired.observeAsState(true)
    val isEditModeValue = updateProfileVM.editMode.observeAsState(childProfile)
    val nameText = updateProfileVM.name.observeAsState("")
    val avatarImage = updateProfileVM.avatar.observeAsState(imageIntent)
    val isLoadingValue = updateProfileVM.isLoading.observeAsState(false)
    val titleTextValue = updateProfileVM.titleText.observeAsState()
    val nameLabelValue = updateProfileVM.nameLabel.observeAsState()
    val changeAvatarValue = updateProfileVM.avatarButtonLabel.observeAsState()
    val strAssetCancelValue = updateProfileVM.cancelLabel.observeAsState()
    val strAssetModifyValue = updateProfileVM.confirmLabel.observeAsState()
    val strAssetDeleteValue = updateProfileVM.deleteLabel.observeAsState()
    val buttonModifyEnabledValue = updateProfileVM.hasChanges.observeAsState(false)
    val showErrorValue = updateProfileVM.showError.observeAsState(false)
    val errorMessage = updateProfileVM.errorMessage.observeAsState()
    val showKidsSwitchValue = updateProfileVM.showKidsSwitch.observeAsState(false)
    val isKidsValue = updateProfileVM.kidsEnabled.observeAsState(false)
    val showDeleteButtonValue = updateProfileVM.showDelete.observeAsState(false)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.background_black))
            .padding(50.dp)
    ) {
        // If the asset lookup returns null, an empty string is passed to the image.
        AvatarImage(
            updateProfileVM.stringProvider.getAsset("landing_head_logoClarovideo") ?: "",
            null,
            ContentScale.Fit,
            Modifier.size(150.dp, 50.dp)
        )
        RobotoText(
            titleTextValue.value ?: "",
            Modifier.align(Alignment.CenterHorizontally),
            R.color.text_white,
            30,
            FontWeight.Bold
        )
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Column {
                Row {
                    AvatarImage(
                        avatarImage.value ?: "",
                        null,
                        ContentScale.Crop,
                        Modifier.size(80.dp).clip(CircleShape),
                        true
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 30.dp)
                    ) {
                        // The route carries the current name, avatar and kids flag in braces. For
                        // example, childStart 2, childProfile false and name Sam give
                        // avatar_profile/2?arg_member={}arg_name={Sam}arg_image={…}arg_is_kids={false},
                        // with the current avatar string inside arg_image's braces.
                        TextButton(
                            40,
                            250,
                            textSize = 18,
                            textButton = changeAvatarValue.value ?: "",
                            backgroundColor = R.color.base_gray_button,
                            borderColor = R.color.button_text_white,
                            onClick = {
                                Log.d("sendValuer", "UpdateProfilesView: ${isKidsValue.value}")
                                // The member is only sent when an existing profile is edited
                                val memberArg = if (childProfile) Uri.encode(Gson().toJson(member)) else "{}"
                                val route = "avatar_profile/$childStart?arg_member=$memberArg" +
                                        "arg_name={${nameText.value}}arg_image={${avatarImage.value}}" +
                                        "arg_is_kids={${isKidsValue.value}}"
                                navController.navigate(route)
                            }
                        )
                    }
                }
                RobotoText(
                    nameLabelValue.value ?: "",
                    Modifier.align(Alignment.Start).padding(top = 10.dp),
                    R.color.text_white,
                    20,
                    FontWeight.Bold
                )
                // Input longer than 25 characters is rejected as a whole, not cut down. A
                // 30-character paste leaves the previous text unchanged, and updateChangeState is
                // not called for it.
                BasicInputField(
                    nameText.value ?: "",
                    { value ->
                        if (value.length <= 25) {
                            updateProfileVM.name.value = value
                            updateProfileVM.updateChangeState()
                        }
                    },
                    Modifier
                        .align(Alignment.Start)
                        .width(400.dp)
                        .padding(bottom = 10.dp),
                    label = "",
                    isError = false,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
                )
                // Both flags must agree: the checkbox appears only when the switch is shown for
                // this member and the region's kids check is enabled.
                if (showKidsSwitchValue.value && showKidsOptionValue.value) {
                    // kidsEnabled is passed through as received and may be null.
                    CheckBox(updateProfileVM, kidsEnabled)
                }
                // The edit branch requires a non-null member. If editMode is true while member is
                // null, the !! below throws a NullPointerException during composition.
                if (isEditModeValue.value) {
                    ShowButtonsEditProfile(
                        showDeleteButton = showDeleteButtonValue.value,
                        cancelButtonText = strAssetCancelValue.value ?: "",
                        modifyButtonText = strAssetModifyValue.value ?: "",
                        deleteProfileText = strAssetDeleteValue.value ?: "",
                        buttonModifyEnabled = buttonModifyEnabledValue.value,
                        viewModel = updateProfileVM,
                        navController = navController,
                        member = member!!,
                        positionSelected = childStart
                    )
                } else {
                    // In the add flow, childStart becomes the position that the button copies into
                    // the view model before creation.
                    ShowButtonsAddProfile(
                        addButtonText = strAssetModifyValue.value ?: "",
                        cancelButtonText = strAssetCancelValue.value ?: "",
                        showMemberValue = buttonModifyEnabledValue.value,
                        navController = navController,
                        viewModel = updateProfileVM,
                        numberPosition = childStart,
                    )
                }
            }
        }
        // The panel follows isLoading. Back press cannot dismiss it, so it stays until the view
        // model clears isLoading.
        Panel(
            isLoadingValue.value,
            PopupProperties(focusable = true, dismissOnBackPress = false)
        )
        // Cancel only hides the dialog. Retry shows the loading panel and hides the dialog first,
        // then repeats the failed request. onComplete is not set again here, so the request
        // finishes with whatever the view model last held, normally the value set by the button
        // that first failed.
        ErrorDialog(
            show = showErrorValue.value,
            title = "",
            message = errorMessage.value,
            onCancel = {
                updateProfileVM.showError.value = false
            },
            onRetry = {
                updateProfileVM.isLoading.value = true
                updateProfileVM.showError.value = false
                // Retries the request that failed
                val code_error =
                    updateProfileVM.extras?.getString("code_error")
                updateProfileVM.position =
                    updateProfileVM.extras?.getInt("arg_position") ?: 0
                if (code_error == "error_create_profile") {
                    // Position falls back to 0 when extras is null or has no arg_position. A
                    // code_error that matches neither string sends no request.
                    updateProfileVM.requestCreateProfile()
                } else if (code_error == "error_update_profile") {
                    updateProfileVM.requestEditProfile()
                }
            },
        )
    }
}
