/*
 * Builds a 400 dp wide, full-height column on black: the current profile's avatar cropped to a 100
 * dp circle, its name in bold, then two gray buttons. The button labels come from the session
 * SDK's translations, and their clicks call openProfile and logout directly. The profile is read
 * once through ProfileProvider; the function holds no other state of its own.
 */
package app.avatarmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.config2.SessionRepository
import app.login.TextButton
import app.profile.ProfileProvider
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R

/**
 * The menu of the avatar item: the current profile's avatar and name, then a button to choose
 * another profile and one to log out.
 */
@Composable
fun AvatarMenu(openProfile: () -> Unit, logout: () -> Unit) {
    val context = LocalContext.current
    // Labels are looked up by key through translate on each composition.
    val config = SessionRepository.getInstance().sdk
    // Read once per entry into the menu; it blocks until the stored profile data is read.
    val profile = remember { ProfileProvider.getInstance(context).getCurrentProfile() }

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(400.dp)
            .background(colorResource(R.color.background_black))
            .padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With no current profile, an empty image string and a null name are passed, and the name
        // text below shows empty.
        AvatarImage(
            profile?.userImage ?: "",
            profile?.username,
            ContentScale.Crop,
            Modifier.size(100.dp).clip(CircleShape),
            true
        )
        RobotoText(
            profile?.username ?: "",
            Modifier.padding(vertical = 10.dp),
            R.color.text_white,
            20,
            FontWeight.Bold
        )
        // Both buttons share size, text size and colours; only the label key and the click lambda
        // differ.
        TextButton(
            40,
            300,
            textSize = 18,
            textButton = config.translate("avatarMenu_option_button_changeProfile"),
            backgroundColor = R.color.base_gray_button,
            borderColor = R.color.button_text_white,
            onClick = openProfile
        )
        // logout runs straight from the click, with no step of its own in between.
        TextButton(
            40,
            300,
            textSize = 18,
            textButton = config.translate("avatarMenu_option_button_logout"),
            backgroundColor = R.color.base_gray_button,
            borderColor = R.color.button_text_white,
            onClick = logout
        )
    }
}
