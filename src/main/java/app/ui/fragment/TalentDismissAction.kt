/*
 * Callback that sets the view model's talentFrom to 0 and then dismisses the dialog.
 */
package app.ui.fragment

class TalentDismissAction(
    private val fragment: TalentFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.apply {
            viewModel.talentFrom.value = 0
            dismiss()
        }
    }
}
