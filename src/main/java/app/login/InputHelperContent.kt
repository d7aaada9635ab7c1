package app.login

import androidx.compose.runtime.Composable

// Restarts the helper row with the same state and message when recomposition is requested.
class InputHelperContent(val state: InputHelperState, val message: String, val changed: Int) {

    @Composable
    operator fun invoke() {
        PasswordRuleRow(state, message)
    }
}
