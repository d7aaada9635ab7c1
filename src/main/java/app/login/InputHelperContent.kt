package app.login

import androidx.compose.runtime.Composer

// Restarts the helper row with the same state and message when recomposition is requested.
class InputHelperContent(val state: InputHelperState, val message: String, val changed: Int) :
    Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, changed: Int) {
        // Uses the stored flags, not the incoming ones, with the lowest bit forced on.
        PasswordRuleRow(state, message, composer, this.changed or 1)
    }
}
