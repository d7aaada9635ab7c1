/*
 * Packs the group id, button info and live and plan-selector flags into a FlowToUpdateNav with
 * navType 4, then passes it to startNavigation.
 */
package app.onboarding.password2

import app.catalog.ButtonInfo
import enums.FlowToUpdateNav
import navigation.startNavigation

class NavigateToPaymentReference(private val fragment: RegisterPasswordFragment) : (String?, ButtonInfo, Boolean, Boolean) -> Unit {
    override fun invoke(groupId: String?, buttonInfo: ButtonInfo, contentIsLive: Boolean, isPlanSelectorFlow: Boolean) {
        // A null group id becomes an empty string.
        val flowToUpdate = FlowToUpdateNav(
            groupId = groupId.orEmpty(),
            buttonInfo = buttonInfo,
            contentIsLive = contentIsLive,
            isPlanSelectorFlow = isPlanSelectorFlow,
            navType = 4
        )
        startNavigation(fragment.requireContext(), flowToUpdate)
    }
}
