/*
 * The kids checkbox of the profile form takes its checked state and label only from the view
 * model's LiveData, so a click never flips the box by itself: it goes through toggleKids, and the
 * box redraws when kidsEnabled changes. A flag carried in by the route is copied into the view
 * model by a one-off effect before the user touches anything.
 */
package app.landing

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.parental.PinType
import app.ralvonor.PelnoDexDialogFragment
import app.ui.compose.RobotoText
import com.alrarix.clarovideo_atv.R
import profile.viewmodel.KidsToggleHandler
import profile.viewmodel.NonNullStringCallback
import profile.viewmodel.UpdateProfileVM

/**
 * The kids flag of the profile form. A flag carried back by the route (from the avatar picker) is
 * applied once. While a PIN control (channel, parental or purchase) is active for the account,
 * the flag only changes after the PIN is entered.
 */
@Composable
fun CheckBox(viewModel: UpdateProfileVM, kidsEnabled: Boolean?) {
    // Keyed on kidsEnabled, so this runs once per distinct route value, not on every
    // recomposition. For example, a route value of true while isKids is false sets both isKids and
    // kidsEnabled to true and recomputes the change state; null or an equal value does nothing.
    LaunchedEffect(kidsEnabled) {
        if (kidsEnabled != null && kidsEnabled != viewModel.isKids) {
            viewModel.isKids = kidsEnabled
            viewModel.kidsEnabled.value = kidsEnabled
            viewModel.updateChangeState()
        }
    }
    // Shows unchecked until the LiveData holds a value.
    val checked by viewModel.kidsEnabled.observeAsState(false)
    val label by viewModel.kidsLabel.observeAsState("")
    val context = LocalContext.current

    Row(
        modifier = Modifier.padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The new value Compose passes in is ignored; the toggle starts from viewModel.isKids
        // instead.
        Checkbox(
            checked = checked,
            onCheckedChange = { toggleKids(viewModel, context) },
            colors = CheckboxDefaults.colors(
                checkedColor = colorResource(R.color.base_red_button),
                uncheckedColor = colorResource(R.color.text_white)
            )
        )
        RobotoText(label, Modifier.padding(start = 10.dp), R.color.text_white, 18, FontWeight.Normal)
    }
}

/**
 * The handler captures isKids as it is at click time. With hasPendingDelete set, it runs only
 * through the dialog's listener, once a PIN is accepted; otherwise it runs at once with an empty
 * string.
 */
private fun toggleKids(viewModel: UpdateProfileVM, context: Context) {
    val toggle = KidsToggleHandler(viewModel, viewModel.isKids)
    if (viewModel.hasPendingDelete) {
        PelnoDexDialogFragment(context, null, 3, PinType.KIDS, null).apply {
            listener = NonNullStringCallback(toggle)
        }.show(viewModel.fragmentManager, "pelnodex_kids")
    } else {
        toggle("")
    }
}
