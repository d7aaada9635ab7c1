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
import app.components.InputFieldStyle
import app.components.LoadingPopup
import app.error.TextButton as PrimaryButton
import app.login.TextButton
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import com.google.gson.Gson
import profile.Member
import profile.viewmodel.UpdateProfileVM
import profile.viewmodel.UpdateProfileVMFactory

@Composable
fun ShowButtonsAddProfile(
    addButtonText : String ,
    cancelButtonText : String ,
    showMemberValue : Boolean ,
    navController: NavController ,
    viewModel: UpdateProfileVM,
    numberPosition: Int,
) {
    val visibleState = viewModel.saveEvent.observeAsState(false)
    val visibleCancelState = viewModel.cancelEvent.observeAsState(false)
    // remember keeps one FocusRequester across recompositions, so the modifier and the effect
    // above refer to the same instance.
    val myButtonList = remember { FocusRequester() };
    val myCancelButtonList = remember { FocusRequester() }
    // Moves the focus to a button when the view model asks for it
    LaunchedEffect(visibleState.value) {
        if(visibleState.value)
        {
            myButtonList.requestFocus()
            // Resetting the event to false lets a later true restart this effect. Left true, a
            // second request would not change the key and focus would not move again.
            viewModel.mutableSaveEvent.value = false
        }
    }
    LaunchedEffect(visibleCancelState.value) {
        if(visibleCancelState.value)
        {
            myCancelButtonList.requestFocus()
            // Reset for the same reason as the save event, so the next cancel request moves focus
            // again.
            viewModel.mutableCancelEvent.value = false
        }
    }


    PrimaryButton(
        addButtonText ,
        {
            // member and position are set before createProfile() runs. The error retry in
            // ProfileScreen sets position again from extras before it calls createProfile().
            viewModel.member = NavHomeAction(navController)
            viewModel.position = numberPosition
            viewModel.createProfile()
        },
        Modifier.focusRequester(myButtonList).width(400.dp).height(50.dp),
        showMemberValue
    )

    TextButton(
        height = 40,
        width = 400,
        fontSize = 18,
        text = cancelButtonText ,
        backgroundColor = R.color.base_gray_button,
        textColor = R.color.button_text_white,
        onClick = {
            navController.l()
        },
        focusRequester = myCancelButtonList
    )

}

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
            viewModel.mutableSaveEvent.value = false
        }
    }
    LaunchedEffect(visibleCancelState.value) {
        if(visibleCancelState.value)
        {
            myCancelButtonList.requestFocus()
            viewModel.mutableCancelEvent.value = false
        }
    }


    Column {
        Row {
            Box(modifier = Modifier.padding(end = 10.dp)) {
                TextButton(
                    height = 40,
                    width = 190,
                    fontSize = 18,
                    text = cancelButtonText,
                    backgroundColor = R.color.base_gray_button,
                    textColor = R.color.button_text_white,
                    onClick = {
                        navController.l()
                    },
                    focusRequester = myCancelButtonList
                )
            }

            Box(modifier = Modifier.padding(start = 10.dp, top = 3.dp)) {
                PrimaryButton(
                    modifyButtonText ,
                    {
                        // As in the add flow, member and position are assigned before
                        // editProfile() is called.
                        viewModel.member = NavBackAction(navController)
                        viewModel.position = positionSelected
                        viewModel.editProfile()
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
            TextButton(
                height = 40,
                width = 400,
                fontSize = 18,
                text  = deleteProfileText,
                backgroundColor = R.color.base_gray_button,
                textColor = R.color.button_text_white,
                onClick = {
                    val memberJson = Uri.encode(Gson().toJson(member))
                    navController.navigate("delete_profile/$memberJson")
                }
            )
        }
    }

}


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
    // This runs on every recomposition, so a non-empty imageIntent replaces any avatar set on the
    // view model since.
    if (!imageIntent.isNullOrEmpty()) {
        updateProfileVM.avatar.value = imageIntent
    }
    updateProfileVM.updateChangeState()
    // titleIntent is applied only while no change is recorded. hasChanges is set to true first, so
    // this block is skipped while it stays true and a typed name is not replaced on recomposition.
    if (updateProfileVM.hasChanges == false && titleIntent.isNullOrEmpty() == false) {
        updateProfileVM.hasChanges = true
        updateProfileVM.name.value = titleIntent
        updateProfileVM.updateChangeState()
    }
    val showKidsOptionValue = updateProfileVM.showKidsOption.observeAsState(true)
    // Before the view model emits, childProfile decides between edit and add mode.
    val isEditModeValue = updateProfileVM.isEditMode.observeAsState(childProfile)
    val nameText = updateProfileVM.name.observeAsState("")
    // Until the view model emits, imageIntent is shown as the avatar.
    val avatarImage = updateProfileVM.avatar.observeAsState(imageIntent)
    val isLoadingValue = updateProfileVM.isLoading.observeAsState(false)
    val titleTextValue = updateProfileVM.titleText.observeAsState()
    val nameLabelValue = updateProfileVM.nameLabelText.observeAsState()
    val changeAvatarValue = updateProfileVM.changeAvatarText.observeAsState()
    val strAssetCancelValue = updateProfileVM.strAssetCancelText.observeAsState()
    val strAssetModifyValue = updateProfileVM.strAssetModifyText.observeAsState()
    val strAssetDeleteValue = updateProfileVM.strAssetDeleteText.observeAsState()
    val buttonModifyEnabledValue = updateProfileVM.buttonModifyEnabled.observeAsState(false)
    val showErrorValue = updateProfileVM.showError.observeAsState(false)
    val errorMessage = updateProfileVM.errorMessage.observeAsState()
    val hideKidsOptionValue = updateProfileVM.hideKidsOption.observeAsState(false)
    val isKidsValue = updateProfileVM.isKids.observeAsState(false)
    val showDeleteButtonValue = updateProfileVM.showDeleteButton.observeAsState(false)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.background_black))
            .padding(50.dp)
    ) {
        AvatarImage(
            updateProfileVM.textProvider.getText("landing_head_logoClarovideo") ?: "",
            null,
            ContentScale.Fit,
            Modifier.size(150.dp, 50.dp)
        )
        RobotoText(
            titleTextValue.value ?: "",
            Modifier.align(Alignment.CenterHorizontally),
            R.color.text_white,
            30,
            a2.s_2.E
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
                        TextButton(
                            height = 40,
                            width = 250,
                            fontSize = 18,
                            text = changeAvatarValue.value ?: "",
                            backgroundColor = R.color.base_gray_button,
                            textColor = R.color.button_text_white,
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
                    a2.s_2.E
                )
                BasicInputField(
                    nameText.value ?: "",
                    { value ->
                        if (value.length <= 25) {
                            updateProfileVM.name.value = value
                            // The change state is recomputed on each accepted edit, so the modify
                            // button's enabled state follows the typed name.
                            updateProfileVM.updateChangeState()
                        }
                    },
                    Modifier
                        .align(Alignment.Start)
                        .width(400.dp)
                        .padding(bottom = 10.dp),
                    singleLine = true,
                    label = "",
                    isError = false,
                    errorText = "",
                    style = InputFieldStyle(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    maxLength = 25
                )
                // Both flags must agree: the checkbox appears only when it is not hidden and is
                // also shown.
                if (!hideKidsOptionValue.value && showKidsOptionValue.value) {
                    CheckBox(updateProfileVM, kidsEnabled)
                }
                // Edit mode needs a non-null member. A null member here throws at the !! below.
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
        LoadingPopup(
            isLoadingValue.value,
            PopupProperties(focusable = true, dismissOnBackPress = false)
        )
        ErrorDialog(
            update = showErrorValue.value,
            title = "",
            content = errorMessage.value,
            onDismiss = {
                updateProfileVM.showError.value = false
            },
            onConfirmation = {
                updateProfileVM.isLoading.value = true
                updateProfileVM.showError.value = false
                // Retries the request that failed
                val code_error =
                    updateProfileVM.extras.getString("code_error")
                updateProfileVM.position =
                    updateProfileVM.extras.getInt("arg_position")
                if (code_error == "error_create_profile") {
                    updateProfileVM.createProfile()
                } else if (code_error == "error_update_profile") {
                    updateProfileVM.editProfile()
                }
            },
        )
    }
}
