/*
 * Pops the host activity's fragment back stack when invoked as a function.
 */
package recovery

class NavigateUpAction(private val fragment: RecoveryMessageFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().supportFragmentManager.popBackStack()
    }
}
