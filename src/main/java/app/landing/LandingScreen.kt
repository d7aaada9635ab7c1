/*
 * Builds a landing screen that shows a profile header and a scrollable list of avatar groups, all
 * drawn from an AvatarsViewModel. LandingScreen observes the view model's LiveData (title, profile
 * name and region, loading flag, avatar list) as Compose state, so each new value recomposes the
 * screen. The avatar list goes to ContentList, which draws an AvatarSection only for groups whose
 * collection has entries. Navigation arguments such as flags, selected, subtitle and highlighted
 * pass through unchanged to each AvatarSection.
 */
package app.landing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alrarix.clarovideo_atv.R
import app.ui.compose.AvatarImage
import app.ui.compose.RobotoText
import app.config.ApaConfiguration
import app.error.Panel
import profile.Avatar
import profile.Member
import app.subscription.ReturnTopBar
import profile.viewmodel.AvatarsViewModel
import profile.viewmodel.AvatarsViewModelFactory

/**
 * The default view model is built by a factory from selected and false, and viewModel() returns
 * the same instance for the owner on later recompositions.
 */
@Composable
fun LandingScreen(
    navController: NavController,
    flags: Int,
    selected: Member?,
    subtitle: String?,
    caption: String?,
    highlighted: Boolean?,
    viewModel: AvatarsViewModel = viewModel(
        factory = AvatarsViewModelFactory(selected, false)
    )
) {
    // observeAsState with no initial value yields null until the LiveData emits, so every reader
    // falls back to "".
    val title by viewModel.title.observeAsState()
    val profileName by viewModel.profileName.observeAsState()
    val profileRegion by viewModel.profileRegion.observeAsState()
    // Starting at false keeps the loading panel closed until the view model reports otherwise.
    val isLoading by viewModel.loading.observeAsState(false)

    // An empty list as the initial value means nothing is drawn before avatars arrive; this stays
    // a State object and is read through .value below.
    val dynamicDescription = viewModel.avatars.observeAsState(ArrayList())
    val config: ApaConfiguration = viewModel.config

    // Remembered so the scroll offset survives recomposition.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_black))
            .padding(top = 50.dp, bottom = 10.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(start = 10.dp)
        ) {
            Box(contentAlignment = Alignment.CenterStart) {
                // A missing asset becomes an empty string rather than null.
                AvatarImage(
                    config.getAsset("landing_head_logoClarovideo") ?: "",
                    null,
                    ContentScale.Fit,
                    Modifier.size(150.dp, 50.dp)
                )
            }
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                // Back removes the current destination from the navigation stack.
                ReturnTopBar({ navController.popBackStack() })
            }
        }
        Row(
            modifier = Modifier
                .padding(start = 50.dp, top = 30.dp, end = 50.dp, bottom = 10.dp)
                .fillMaxWidth()
        ) {
            RobotoText(
                title ?: "",
                Modifier.align(Alignment.CenterVertically),
                R.color.text_white,
                25,
                FontWeight.Bold
            )
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Row {
                    // A selected member with a null or empty subtitle shows profileRegion instead;
                    // for example, selected set and subtitle "" shows the region, while subtitle
                    // "Kids" shows "Kids".
                    RobotoText(
                        if (selected != null && (subtitle.isNullOrEmpty())) profileRegion ?: "" else subtitle ?: "",
                        Modifier
                            .padding(end = 20.dp)
                            .align(Alignment.CenterVertically),
                        R.color.text_white,
                        17,
                        FontWeight.Normal
                    )
                    // The same fallback applies here: with a member selected and no caption,
                    // profileName is used, and a null caption otherwise becomes "".
                    AvatarImage(
                        if (selected != null && (caption.isNullOrEmpty())) profileName ?: "" else caption ?: "",
                        null,
                        ContentScale.Crop,
                        Modifier
                            .size(70.dp)
                            .clip(CircleShape),
                        true
                    )
                }
            }
        }
        // verticalScroll gives its content unbounded height, so this fixed height is what bounds
        // the LazyColumn; for example, 3 avatar groups give 540 dp. Groups that are later skipped
        // still count toward it.
        Box(
            modifier = Modifier
                .verticalScroll(scrollState, true)
                .fillMaxSize()
                .height((dynamicDescription.value.size * 180).dp)
                .padding(start = 50.dp)
        ) {
            // subtitle is passed on as title and highlighted as notifId.
            ContentList(
                contentItems = dynamicDescription.value,
                navController = navController,
                flags = flags,
                selected = selected,
                title = subtitle,
                notifId = highlighted
            )
        }
        // Panel gets the loading flag with a popup that takes focus and is not closed by back
        // press.
        Panel(isLoading, PopupProperties(focusable = true, dismissOnBackPress = false))
    }
}

@Composable
fun ContentList(
    contentItems: List<Avatar>,
    navController: NavController,
    flags: Int,
    selected: Member?,
    title: String?,
    notifId: Boolean?
) {
    // Remembered so the list position is kept across recompositions.
    val listState = rememberLazyListState()
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // No key is given, so items are tracked by position in the list.
        items(contentItems) { librosTitulo ->
            // Only items that actually have entries get a section
            if (!librosTitulo.collection.isNullOrEmpty()) {
                AvatarSection(
                    librosTitulo,
                    navController,
                    flags,
                    selected,
                    title,
                    notifId
                )
            }
        }
    }
}
