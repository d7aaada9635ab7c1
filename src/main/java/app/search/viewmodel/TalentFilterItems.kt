package app.search.viewmodel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.contentlabel.scaledSp
import app.epg.Role
import com.alrarix.clarovideo_atv.R
import dpad.dpadNavigation

/**
 * First cell of the role row: the translated label. It takes focus, so the row can be entered
 * from the grid, and clicking it lifts the role filter.
 */
@Composable
internal fun FilterRowContent(listState: LazyListState, label: String, viewModel: SearchViewModel) {
    RoleChip(listState, 0, label, viewModel.lastLetter == null) {
        viewModel.talentFrom.value = 0
        viewModel.getTalentContent(viewModel.currentTalent, 3, null)
    }
}

/**
 * One role of the talent. Clicking it loads the talent's titles again from the first page, keyed
 * by the role's id; the label cell sits before it, so its row index is index + 1.
 */
@Composable
internal fun RoleFilterItem(listState: LazyListState, roles: List<Role>, viewModel: SearchViewModel, index: Int) {
    val role = roles[index]
    RoleChip(listState, index + 1, role.roleName ?: "", viewModel.lastLetter != null && viewModel.lastLetter == role.id) {
        viewModel.talentFrom.value = 0
        viewModel.getTalentContent(viewModel.currentTalent, 3, role.id)
    }
}

@Composable
private fun RoleChip(listState: LazyListState, index: Int, text: String, selected: Boolean, onClick: () -> Unit) {
    val isFocused = remember { mutableStateOf(false) }
    val color = when {
        isFocused.value -> colorResource(R.color.navigation_bar_item_focused)
        selected -> colorResource(R.color.navigation_bar_item_active)
        else -> colorResource(R.color.player_season_selector_bg)
    }
    Surface(
        modifier = Modifier
            .dpadNavigation(listState, index)
            .onFocusChanged { isFocused.value = it.isFocused }
            .clickable { onClick() }
            .focusable(),
        color = color,
        elevation = 0.dp
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = colorResource(R.color.text_white),
            fontSize = scaledSp(28f, LocalContext.current)
        )
    }
}
