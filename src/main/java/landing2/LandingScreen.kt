/*
 * Draws the landing screen: a full-screen background image dimmed by a translucent overlay, a
 * logo, a translated title and description, and a column of up to three navigation buttons.
 * LandingScreen reads two option flags to decide whether the register and login buttons appear,
 * while the anonymous button is always shown. The background image, logo address and every text
 * come from the session repository's sdk, looked up by key. When the screen first enters
 * composition, focus moves to the first button shown, so directional input starts on a real
 * option.
 */
package landing2

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.config.LoginRegisterOption
import app.config2.SessionRepository
import app.contentlabel.toScaledDp
import app.contentlabel.spToPx
import app.error.AppStyles
import app.error.TextButton
import app.ui.theme.ThemeSurface
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R

/**
 * Background layer that stacks an asynchronously loaded image under a black overlay, sized to fill
 * whatever box it is placed in.
 */
@Composable
fun LandingBackground() {
    Box(modifier = Modifier.fillMaxSize()) {
        // The background colour on the image's modifier is what shows while the image loads and
        // after a failure, since the error listener only logs. ContentScale.Crop fills the whole
        // box and trims any overflow instead of letterboxing.
        AsyncImage(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.default_background)),
            model = ImageRequest
                .Builder(LocalContext.current)
                .listener(onError = { _, _ ->
                    Log.d("LandingScreen", "LandingScreen: onErrorBackground")
                })
                .data(SessionRepository.getInstance().sdk.getAsset("landing_access_background"))
                .build(),
            contentDescription = "background_image",
            contentScale = ContentScale.Crop,
        )
        // Drawn after the image inside the same Box, so it sits on top and darkens it; the 0.4
        // alpha sets how strong the dimming is.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.background_black).copy(alpha = 0.4f))
        )
    }
}

/**
 * Only the height is fixed, so the image width follows the logo's own aspect ratio, and the
 * caller's modifier positions the wrapping box.
 */
@Composable
fun LandingLogo(logoUrl: String, modifier: Modifier) {
    Box(modifier = modifier) {
        AsyncImage(
            model = logoUrl,
            contentDescription = "logo_image",
            modifier = Modifier.height(91.62.toScaledDp(LocalContext.current))
        )
    }
}

/**
 * The three callbacks are passed straight to the buttons as click handlers, so this composable
 * performs no navigation of its own.
 */
@Composable
fun LandingScreen(
    navToLogin: () -> Unit,
    navToRegister: () -> Unit,
    navToHome: () -> Unit
) {
    val context = LocalContext.current

    // Both flags are recomputed on each recomposition from the context, the option kind and the
    // "email" argument.
    val isRegisterEnabled = LoginRegisterOption.isOptionActive(
        LocalContext.current,
        "register",
        "email"
    )

    val isLoginEnabled = LoginRegisterOption.isOptionActive(
        LocalContext.current,
        "login",
        "email"
    )

    // remember keeps the same requester instances across recompositions, so the buttons and the
    // focus effect always refer to the same objects.
    val focusRequesterRegister = remember { FocusRequester() }
    val focusRequesterLogin = remember { FocusRequester() }
    val focusRequesterAnonymous = remember { FocusRequester() }

    // Focus the first available option when the screen appears
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once on entry and does not rerun if a flag changes later.
        // The branch order matches the button order below, and each branch targets a requester
        // whose button is composed under the same condition.
        if (isRegisterEnabled) {
            focusRequesterRegister.requestFocus()
        } else if (isLoginEnabled) {
            focusRequesterLogin.requestFocus()
        } else {
            focusRequesterAnonymous.requestFocus()
        }
    }
    ThemeSurface {
        Box(modifier = Modifier.fillMaxSize()) {
            LandingBackground()

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxSize()
            ) {
                // A missing asset becomes an empty string, so the logo gets a non-null model even
                // when there is nothing to load.
                LandingLogo(
                    logoUrl = SessionRepository.getInstance().sdk.getAsset("claro_logo_red_white") ?: "",
                    modifier = Modifier.padding(
                        top = 154.17.toScaledDp(context)
                    )
                )
                // The shadow's offset and blur are plain pixel values, unlike the sizes passed
                // through the context-based helpers, so they stay the same whatever the context.
                Text(
                    SessionRepository.getInstance().sdk.translate("landing_menu_title_label"),
                    modifier = Modifier.padding(top = 71.21.toScaledDp(context)),
                    color = colorResource(R.color.text_white),
                    fontSize = 64.spToPx(context),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.84).spToPx(context),
                    lineHeight = 74.spToPx(context),
                    style = TextStyle(
                        shadow = Shadow(
                            color = colorResource(R.color.text_shadow),
                            offset = Offset(0f, 9f),
                            blurRadius = 23f
                        )
                    )
                )
                Text(
                    SessionRepository.getInstance().sdk.translate("landing_menu_description_label"),
                    modifier = Modifier
                        .padding(top = 11.toScaledDp(context)),
                    color = colorResource(R.color.white),
                    fontSize = 36.spToPx(context),
                    lineHeight = 42.spToPx(context),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.47).spToPx(context)
                )

                // Buttons align to the start of a fixed-width column, whose top padding spaces it
                // below the description.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .width(509.toScaledDp(context))
                        .padding(
                            top = 61.toScaledDp(context)
                        )
                ) {
                    // Fetched once here, so all three translate calls go through one lookup.
                    val sdk = SessionRepository.getInstance().sdk
                    if (isRegisterEnabled) {
                        // Register keeps TextButton's default colours, while login and anonymous
                        // pass purple and gray sets from AppStyles.
                        TextButton(
                            text = sdk.translate("landing_menu_option_button_register"),
                            onClick = navToRegister,
                            modifier = Modifier.focusRequester(focusRequesterRegister),
                            contentPadding = PaddingValues(vertical = 16.toScaledDp(context)),
                            focusable = true
                        )
                    }
                    if (isLoginEnabled) {
                        TextButton(
                            text = sdk.translate("landing_menu_option_button_login"),
                            onClick = navToLogin,
                            modifier = Modifier.focusRequester(focusRequesterLogin),
                            colors = AppStyles.purpleButtonColors(),
                            contentPadding = PaddingValues(vertical = 16.toScaledDp(context)),
                            focusable = true
                        )
                    }
                    // Shown unconditionally, so the screen always offers at least one way forward
                    // and the focus fallback always has a composed target.
                    TextButton(
                        text = sdk.translate("landing_menu_option_button_anonymous"),
                        onClick = navToHome,
                        modifier = Modifier.focusRequester(focusRequesterAnonymous),
                        colors = AppStyles.grayButtonColors(),
                        contentPadding = PaddingValues(vertical = 16.toScaledDp(context)),
                        focusable = true
                    )

                }
            }
        }
    }
}
