/*
 * Default plan-selected callback for PlanSelectorView; it ignores the Fragment it receives.
 */
package payway2

import androidx.fragment.app.Fragment

internal object NewFragmentHandler : (Fragment) -> Unit {
    override fun invoke(newFragment: Fragment)
    {
    }
}
