/*
 * Shows ReminderPinDialogFragment as a child dialog, and the tag check first keeps repeated calls
 * from adding a second copy.
 */
package app.ralvonor

class ShowRemindMessageAction(private val fragment: PelnoDexDialogFragment) : Function0<Unit> {
    override fun invoke() {
        if (fragment.childFragmentManager.findFragmentByTag("PelnoDexRemindMessageFragment") == null) {
            val reminderPinFragments = ReminderPinDialogFragment()
            reminderPinFragments.show(fragment.childFragmentManager,"PelnoDexRemindMessageFragment")
        }
    }
}
