package app.landing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import profile.Avatar
import profile.Member

/**
 * One avatar group of the picker: its name above a row of its avatars. Each avatar tile carries
 * the profile position, member, name and kids flag on to the create or edit route. The group
 * fills the 180dp the picker reserves for it.
 */
@Composable
fun AvatarSection(
    group: Avatar,
    navController: NavController,
    position: Int,
    member: Member?,
    name: String?,
    isKids: Boolean?
) {
    Column(modifier = Modifier.height(180.dp)) {
        RobotoText(
            group.name ?: "",
            Modifier.padding(vertical = 5.dp),
            R.color.text_white,
            20,
            FontWeight.Bold,
            TextAlign.Start
        )
        LazyRow {
            items(group.collection.orEmpty()) { avatar ->
                Column(modifier = Modifier.width(140.dp).padding(end = 10.dp)) {
                    ProfileEditScreen(avatar, navController, position, member, name, isKids)
                }
            }
        }
    }
}
