/*
 * Builds the profile landing screen from a ProfileViewModel: it wires the navigation callbacks
 * into the view model, observes its LiveData, and renders the logo, subtitle, profile row,
 * manage-mode button, loading panel and error dialog. The view model is the only shared state. Key
 * handling, the button and the dialog all change it through toggleManageMode or by writing its
 * LiveData. The error dialog reads the "code_error" argument to decide what cancelling does and
 * which request a retry runs again.
 */
package app.landing

import android.content.Context
import android.content.res.Resources
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.contentlabel.scaledSp
import app.error.ErrorDialog
import app.error.Panel
import app.login.TextButton
import profile.Member
import app.profile.ProfileProvider
import app.profile2.ProfileRepositoryImp
import profile.viewmodel.ProfileVMFactory
import profile.viewmodel.ProfileViewModel
import app.remote.UserExperienceDataSource
import app.repository.UserExperienceRepositoryImp
import app.session.UserRepositoryImp
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import app.userdata.User
import app.userremote.UserDataSource
import com.alrarix.clarovideo_atv.R

/**
 * Each item is supplied by profileListItemsContent, which gets the same editable flag, controller
 * and view model.
 */
@Composable
fun ProfilesRow(members: List<Member>,
                editable: Boolean,
                navController: NavController,
                profileViewModel: ProfileViewModel) {

    LazyRow(modifier = Modifier.padding(vertical = 10.dp)) {

        profileListItemsContent(members,editable,navController,profileViewModel)
    }
}

/**
 * The default view model comes from a factory whose repositories and data sources are all built
 * from the current context. viewModel() only uses the factory when no instance exists yet in the
 * owner's store.
 */
@Composable
fun LandingContent(navToHome:() -> Unit,
                   navToClose:() -> Unit,
                   navController:NavController,
                    profileViewModel:ProfileViewModel = viewModel(factory = ProfileVMFactory(ProfileRepositoryImp(LocalContext.current),ProfileProvider.getInstance(LocalContext.current), UserRepositoryImp(
        UserDataSource(LocalContext.current)
    ), UserExperienceRepositoryImp(UserExperienceDataSource(LocalContext.current)))) ) {

    // These are assigned again on every recomposition, so the view model holds the latest lambdas
    // from this composition.
    profileViewModel.onSuccess = navToHome
    profileViewModel.onFailure = navToClose

    // These are initial values until each LiveData emits. Loading starts true, so the panel shows
    // first, and the list starts empty, so no row is drawn.
    val profiles:List<Member> by profileViewModel.profilesLiveData.observeAsState(ArrayList())
    val editable:Boolean by profileViewModel.manageModeLiveData.observeAsState(false)
    val loading:Boolean by profileViewModel.loadingLiveData.observeAsState(true)
    val title:String by profileViewModel.titleLiveData.observeAsState("")
    val subtitle:String by profileViewModel.subtitleLiveData.observeAsState("")
    val showError:Boolean by profileViewModel.showErrorLiveData.observeAsState(false)
    // This has no initial value, so the dialog gets null until a message is posted.
    val errorMessage: String? by profileViewModel.errorMessageLiveData.observeAsState()

    Column(modifier = Modifier
        .fillMaxSize()
        .background(colorResource(R.color.background_black))
        .padding(50.dp)
        .onKeyEvent {
            // Back key leaves the profile manage mode
            if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN && it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK && editable) {
                // Returning true consumes Back so it only leaves manage mode. Returning false lets
                // Back propagate as usual.
                profileViewModel.toggleManageMode()
                true
            } else {
                false
            }
        }) {

        // A missing asset gives an empty URL instead of null.
        val urlLogo = profileViewModel.apaConfiguration.getAsset("landing_head_logoClarovideo") ?: ""
        AvatarImage(urlLogo, null, ContentScale.Fit, Modifier.size(150.dp, 50.dp).clip(CircleShape))

        RobotoText(
            text = subtitle,
            modifier = Modifier.padding(10.dp).align(Alignment.CenterHorizontally),
            colorRes = R.color.text_white,
            textSize = scaledSp(48, LocalContext.current).value.toInt(),
            fontWeight = FontWeight.Bold
        )

        // The row is composed only when profiles exist, but the fixed 250dp height keeps this slot
        // the same size either way.
        Column(modifier = Modifier.align(Alignment.CenterHorizontally).height(250.dp)) {
            if (profiles.isNotEmpty()) ProfilesRow(profiles,editable,navController,profileViewModel)
        }

        Box(modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 10.dp)) {
            val context: Context? = LocalContext.current
            // When there is no context, the system density is used instead.
            val densityDpi = if (context != null) context.resources.displayMetrics.densityDpi
            else Resources.getSystem().displayMetrics.densityDpi
            // 710dp wide button, scaled down on screens shorter than 1080px
            val baseWidth = 710f / (densityDpi.toFloat() / 160)
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            // For example, at 320 dpi the base is 710 / 2 = 355. With a 720px-tall screen, that is
            // scaled by 720/1080 to about 236.67, which truncates to 236. At 1080px or taller, 355
            // is used unchanged.
            val buttonWidth = (if (heightPixels < 1080f) baseWidth * (heightPixels * 100 / 1080f / 100) else baseWidth).toInt()

            TextButton(
                40,
                buttonWidth,
                textSize = scaledSp(32, LocalContext.current).value.toInt(),
                textButton = title,
                backgroundColor = R.color.base_red_button,
                borderColor = R.color.button_text_white,
                onClick = { profileViewModel.toggleManageMode() }
            )
        }

        // Back presses do not dismiss this focusable loading panel.
        Panel(loading, PopupProperties(focusable = true, dismissOnBackPress = false))
        // On cancel, "error_profiles" calls onFailure, while login and push errors only hide the
        // dialog. On retry, loading is shown and the dialog hidden before the failed request is
        // run again. The payment-parts and push retries require an "arg_user" argument.
        ErrorDialog(
            show = showError,

            title = "",
            message = errorMessage,

            onCancel = {
                when(profileViewModel.args?.getString("code_error")){
                    "error_profiles" -> profileViewModel.onFailure.invoke()
                    "error_login","error_push" -> profileViewModel.showErrorLiveData.value = false
                }

            },
            onRetry = {
                profileViewModel.loadingLiveData.value = true
                profileViewModel.showErrorLiveData.value = false
                val code = profileViewModel.args?.getString("code_error") ?: ""
                val hash = profileViewModel.args?.getString("arg_userhash") ?: ""
                val user = profileViewModel.args?.getParcelable<User>("arg_user")
                when(code){
                    "error_user_payment_parts" -> profileViewModel.fetchPaymentParts(user!!)
                    "error_login" -> profileViewModel.requestLogin(hash)
                    "error_profiles" -> profileViewModel.loadProfiles()
                    "error_push" -> profileViewModel.pushSession(user!!)
                }
            }
        )
    }
}
