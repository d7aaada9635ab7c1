/*
 * Sets the view model's kids flag to isKidsTarget, or to its opposite when already equal, mirrors
 * it into kidsEnabled, then signals save if anything changed, else cancel.
 */
package profile.viewmodel

class KidsToggleHandler(
    private val viewModel: UpdateProfileVM,
    private val isKidsTarget: Boolean?
) : (String) -> Unit {
    override fun invoke(pinCode: String) {
        // With target true: current true gives false, current false gives true. A null target
        // never equals the Boolean flag, so the flag becomes false.
        viewModel.isKids =
            if (viewModel.isKids == isKidsTarget) isKidsTarget != true else isKidsTarget == true
        viewModel.kidsEnabled.value = viewModel.isKids
        viewModel.updateChangeState()
        if (viewModel.hasChanges.value == true) viewModel.saveEvent.value = true
        else viewModel.cancelEvent.value = true
    }

}
