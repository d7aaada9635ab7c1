/*
 * Draws a password-rules panel. PasswordField measures its parent's size and passes it, with the
 * highlight flag, to TextFieldContainer. Inside is a white rounded column with a translated title
 * and one PasswordRuleRow per entry in PasswordRules.rules. Each row's state comes from
 * PasswordHelper.matches on the current password plus the touched flag. PasswordRuleRow then turns
 * that state into an icon and a text colour.
 */
package app.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.alrarix.clarovideo_atv.R
import app.config2.SessionRepository
import app.error.FixedWidth
import app.error.TextFieldContainer
import app.contentlabel.scaledDp

@Composable
fun PasswordField(
    password: String,
    hasError: Boolean,
    touched: Boolean = false,
    width: FixedWidth = FixedWidth()
) {
    // The session's sdk translates both the fixed title key and each rule's label, which is used
    // as a localization key.
    val session = SessionRepository.getInstance()
    val config = session.sdk
    // Size of the parent layout, used to place the rules tooltip
    val parentSize = remember { mutableStateOf(Size.Zero) }
    // The first composition passes Size.Zero to the container; once layout runs,
    // onGloballyPositioned writes the parent's real size into state, which recomposes the
    // container with it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                parentSize.value = coordinates.parentLayoutCoordinates!!.size.toSize()
            }
    ) {
        // The container is highlighted when either hasError or touched is true.
        TextFieldContainer(
            hasError || touched,
            parentSize.value,
            width,
            border = colorResource(id = R.color.white)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        colorResource(id = R.color.white),
                        RoundedCornerShape(scaledDp(6, LocalContext.current))
                    )
                    .padding(horizontal = 24.dp, vertical = 6.dp)
            ) {
                Text(
                    text = config.translate("password_tooltip_title_label"),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp),
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // Rows appear in rule order. A matching rule gives SUCCESS. A failing rule gives
                // FAILED while the field is untouched and NONE once it is touched. An empty
                // password matches no rule, since matches returns false for empty input, so every
                // rule shows FAILED until touched.
                PasswordRules.rules.map { helper ->
                    PasswordRuleRow(
                        if (helper.matches(password)) InputHelperState.SUCCESS
                        else if (!touched) InputHelperState.FAILED
                        else InputHelperState.NONE,
                        config.translate(helper.label)
                    )
                }
            }
        }
    }
}

@Composable
fun PasswordRuleRow(state: InputHelperState, message: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 13dp slot keeps every message at the same indent, whether or not the state has
        // an icon.
        Box(modifier = Modifier.size(13.dp)) {
            val icon = state.iconId
            // States without an icon leave the slot empty
            if (icon != 0) {
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = "helper_status",
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // weight(1f) gives the message all the width left after the icon slot. Its colour follows
        // the row's state.
        Text(
            text = message,
            modifier = Modifier.weight(1f).padding(start = 6.dp),
            color = colorResource(id = state.colorId),
            fontSize = 14.sp
        )
    }
}
