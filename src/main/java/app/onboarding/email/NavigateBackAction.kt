package app.onboarding.email

class NavigateBackAction(
    private val fragment: RegisterEmailFragment
) : Function0<Unit> {
    /**
     * Hands the back press to the activity's normal handling.
     */
    override fun invoke() {
        fragment.requireActivity().onBackPressed()
    }
}
