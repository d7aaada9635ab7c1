/*
 * Renders one profile tile in a row of profiles: a circular avatar, an optional edit badge over
 * it, and a one-line name, inside a card that grows to 1.15x while focused. A remembered boolean
 * holds the focus state; it starts from isFromNavHost, is updated by focus events and clicks, and
 * drives the animated scale. The first tile asks for focus once it enters composition. A click is
 * routed by the member's state: new users go to profile creation, edit mode opens the edit screen
 * with the member passed as JSON, and otherwise the view model is set to loading and asked to log
 * in with the member's hash.
 */
package app.landing

import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alrarix.clarovideo_atv.R
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import app.ui.compose.AvatarImage
import focus.updateFocusState
import font.AppFont
import font.AppFontWeight
import profile.Member
import profile.viewmodel.ProfileViewModel
import app.contentlabel.scaledSp

@Composable
fun ProfileListItem(
    index: Int,
    member: Member,
    isFromNavHost: Boolean,
    isEditProfile: Boolean,
    navController: NavController,
    profileViewModel: ProfileViewModel
) {

    var hasEverRun = false
    val focusCheckChanged = remember { FocusRequester() }
    // Shared by the focus callback, the click handler and the scale animation; with the shown list
    // content, only the tile at index 0 starts as focused.
    val isFocused = remember { mutableStateOf(isFromNavHost) }

    // Animates between 1f and 1.15f instead of jumping, so gaining or losing focus eases the card
    // in and out.
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1f)

    // Only the tile at index 0 grabs focus, which gives the list a starting point on a
    // remote-driven screen.
    if (!hasEverRun && index == 0) {
        // Keyed on Unit, the effect runs once while the tile stays composed, not on every
        // recomposition; it runs after composition, so the focusRequester modifier below is
        // already attached when requestFocus is called.
        LaunchedEffect(Unit) {
            focusCheckChanged.requestFocus()
            isFocused.value = true
        }
    }

    Row(
        modifier = Modifier.background(colorResource(R.color.background_transparent))
    ) {
        Card(
            modifier = Modifier
                .padding(start = 10.dp, top = 40.dp, end = 10.dp, bottom = 20.dp)
                .width(150.dp)
                .scale(scale)
                .onFocusChanged {
                    hasEverRun = true
                    // Hands each focus event and the shared holder to updateFocusState, so the
                    // scale follows focus as it moves between tiles.
                    updateFocusState(it, isFocused)
                }
                .focusRequester(focusCheckChanged)
                .clickable {
                    // The route is chosen in order: a new user wins over edit mode, so a
                    // placeholder tile opens creation even while editing.
                    isFocused.value = true
                    if (member.isNewUser) {
                        navController.navigate("create_profile/$index")
                    } else if (isEditProfile) {
                        // The member is turned into JSON and URI-encoded so that characters such
                        // as slashes inside it cannot split the route; for example, index 1 yields
                        // "edit_profile/1/" followed by the encoded JSON.
                        navController.navigate(
                            "edit_profile/${index}/${
                                Uri.encode(
                                    GsonInstrumentation.toJson(
                                        Gson(),
                                        member
                                    )
                                )
                            }"
                        )
                    } else {
                        // An existing member must carry a hash here; a null hash throws at this
                        // point, before any loading flag is set.
                        val userProfileId = member.userHash!!
                        // The loading flag is raised before the login request, so observers can
                        // show progress for the whole request.
                        profileViewModel.loadingLiveData.value = true
                        profileViewModel.requestLogin(userProfileId)
                    }
                }
                .focusable(enabled = true),
            backgroundColor = colorResource(R.color.background_transparent)
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box {
                    AvatarImage(
                        member.userImage ?: "",
                        member.username,
                        ContentScale.Crop,
                        Modifier.size(130.dp).clip(CircleShape),
                        true
                    )
                    // Edit badge is drawn over the avatar for existing profiles only
                    if (isEditProfile && !member.isNewUser) {
                        // Same 130dp circular size and crop as the avatar, so the badge covers it
                        // exactly.
                        Image(
                            painter = painterResource(R.drawable.ic_edit_profile),
                            contentDescription = null,
                            modifier = Modifier.size(130.dp).clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // The width matches the card's 150dp, so long names are cut to one line with an
                // ellipsis and do not widen the tile.
                Text(
                    text = member.username ?: "",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 10.dp)
                        .width(150.dp),
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(32, LocalContext.current),
                    fontFamily = FontFamily(
                        listOf(
                            AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                            AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                            AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                            AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
                        ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
                    ),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
