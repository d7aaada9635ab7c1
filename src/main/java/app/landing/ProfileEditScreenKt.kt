/*
 * Draws one selectable avatar that grows when focused and, when clicked, replaces the previous
 * screen with the profile create or edit screen, carrying the chosen image. Focus on either the
 * surface or the inner image writes to the same expanded state, which drives an animated scale.
 */
package app.landing

import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ui.compose.AvatarImage
import com.alrarix.clarovideo_atv.R
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import focus.updateFocusState
import profile.Avatar
import profile.Member

@Composable
fun ProfileEditScreen(
    collection: Avatar,
    navController: NavController,
    profileId:Int,
    member: Member?,
    name:String?,
    isKids:Boolean?
) {

    val expanded = remember { mutableStateOf(false) }
    // Animates between 1f and 1.15f, so the 140 by 150 dp tile is drawn at about 161 by 172.5 dp
    // while expanded.
    val scale = animateFloatAsState(
        targetValue = if(expanded.value) 1.15f else 1f
    )

    val placeholder = colorResource(id = R.color.background_transparent)

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .width(140.dp)
            .height(150.dp)
            .scale(scale.value)
            .onFocusChanged { updateFocusState(it, expanded) }
            .clickable {
                var url = collection.userImage
                var route = ""
                // Route of the previous back stack entry that is not a graph
                val nse = navController.previousBackStackEntry?.destination?.route!!

                // Without a member the create route is used. With a member, the member is
                // serialized to JSON by Gson and URI-encoded so that it fits in a single path
                // segment.
                if(member == null){
                    route = "create_profile/$profileId?arg_image={${url}}?arg_name={${name}}arg_is_kids={${isKids}}"
                } else {
                    route = "edit_profile/$profileId/${ Uri.encode(GsonInstrumentation.toJson(Gson(), member))}?arg_image={${url}}?arg_name={${name}}arg_is_kids={${isKids}}"
                }
                // Popping inclusively removes the previous entry and everything above it, this
                // screen included. For a stack A, B, this screen, the new route therefore lands on
                // top of A instead of on top of this screen.
                navController.popBackStack(nse, true, false)
                navController.navigate(route)
            }
            .focusable(true),
        color = placeholder
    )
    {
        // remember(expanded) keeps one KidsFlagSetter for as long as the same state object is
        // passed in.
        AvatarImage(
            urlImage = collection.userImage.orEmpty(),
            contentDescription = collection.id.toString(),
            scale = ContentScale.Fit,
            modifier = Modifier
                .size(85.dp)
                .clip(CircleShape)
                .focusable(true)
                .onFocusChanged(remember(expanded) { KidsFlagSetter(expanded) })
        )
    }
}
