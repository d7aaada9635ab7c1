/*
 * Default promo-click callback for PlanSelectorView; it ignores the ButtonInfo it receives.
 */
package payway2

import app.catalog.ButtonInfo

internal object ItemClickHandler : (ButtonInfo) -> Unit {
    override fun invoke(it: ButtonInfo)
    {
    }
}
