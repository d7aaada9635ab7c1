/*
 * Creates a fresh observable state holding null, used as PlanSelectorView's saveable selected-plan
 * initializer.
 */
package payway2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.catalog.ButtonInfo

internal object EmptyStateFactory : () -> MutableState<ButtonInfo?> {
    override fun invoke(): MutableState<ButtonInfo?>
    {
        return mutableStateOf(null)
    }
}
