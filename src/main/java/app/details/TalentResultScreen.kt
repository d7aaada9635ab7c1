/*
 * Draws one talent search result as a focusable row, with a circular portrait on the left and a
 * name and role line on the right, built from either a GraceTalent or a Talent. The Parcelable is
 * narrowed once into two nullable locals, and every later lookup reads whichever of them was set.
 * A remembered focus flag drives an animated scale, and clicking the portrait reports the talent's
 * id, name and roles through onResultTalent.
 */
package app.details

import android.os.Parcelable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import focus.updateFocusState
import app.compose.modifiers.composed
import app.epg.GraceTalent
import app.epg.Role
import app.epg.Talent
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import kotlin.Unit

@Composable
fun renderTalentResult(
    index:Int,
    scrollSate: LazyGridState,
    result: Parcelable,
    onResultTalent: (id: String, name:String, roles:List<Role>) -> Unit
){

    // The type checks below fill only one of these, so the caller must pass a GraceTalent or a
    // Talent, because the name, roles and role lookups further down assert non-null.
    var gracetTalent: GraceTalent? = null
    var talent: Talent?=null
    if(result is GraceTalent){
        gracetTalent=result
    }
    if(result is Talent){
        talent=result
    }
    val isFocused = remember { mutableStateOf(false) }
    // Escalar el elemento cuando tiene foco
    val scale = animateFloatAsState(targetValue = if (isFocused.value) 1.15f else 1f).value
    Row(
        modifier = Modifier
            .background(color = colorResource(id = R.color.background_transparent))
            .composed(scrollSate, index)
            .graphicsLayer(scaleX = scale, scaleY = scale)
            .onFocusChanged { updateFocusState(it, isFocused) }
            .focusable(enabled = true)
            .padding(4.dp)
    ){
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .background(color = colorResource(id = R.color.background_transparent))
                .width(scaledDp(288f, context, true))
                .height(scaledDp(160f, context, true))
                .clickable(interactionSource = MutableInteractionSource(), indication = null){
                    isFocused.value=true
                    // The elvis order differs between fields but still picks whichever object is
                    // set, and a missing id becomes the text "null" through toString rather than
                    // throwing.
                    onResultTalent((gracetTalent?.id ?: talent?.id).toString(),(talent?.name ?: gracetTalent?.fullName)!!,
                        (talent?.roles ?: gracetTalent?.roles)!!)
                }
        ){
            val request = ImageRequest.Builder(context)
                .data(gracetTalent?.imageUrl)
                .transformations(coil.transform.CircleCropTransformation())
                .build()
            AsyncImage(
                model = request,
                contentDescription = gracetTalent?.id,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(scaledDp(248f, context, true))
                    .height(scaledDp(248f, context, true)),
                error = painterResource(id = R.drawable.placeholder_talent)
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            modifier = Modifier
                .width(scaledDp(288f, context, true))
                .height(scaledDp(160f, context, true)),
            verticalArrangement = Arrangement.spacedBy(scaledDp(16f, context, true))
        ) {
            // A single line with ellipsis keeps long names inside the fixed 160-high column, while
            // the role line below may wrap to two.
            Text(gracetTalent?.fullName ?: talent?.name!!,
                color = colorResource(id = R.color.text_white),
                fontSize = scaledSp(32f, context),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
            Text(if (gracetTalent != null) gracetTalent.roleName else talent?.roleName!!,
                color = colorResource(id = R.color.text_white),
                fontSize = scaledSp(30f, context),
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2)
        }

    }
}
