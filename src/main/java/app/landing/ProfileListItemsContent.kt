/*
 * Adds one ProfileListItem per member to a lazy list, passing each member's index and marking only
 * the first as focused.
 */
package app.landing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavController
import profile.Member
import profile.viewmodel.ProfileViewModel

fun LazyListScope.profileListItemsContent(
    members: List<Member>,
    isEditProfile: Boolean,
    navController: NavController,
    viewModel: ProfileViewModel
) {
    // ProfileListLookup supplies the content type, which is null for every index.
    items(members.size, contentType = ProfileListLookup(members)) { index ->
        ProfileListItem(
            index,
            members[index],
            index == 0,
            isEditProfile,
            navController,
            viewModel
        )
    }
}
