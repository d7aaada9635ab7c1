/*
 * Default onSelect callback for BaseButtonInfoItem; the received Fragment is dropped.
 */
package payway2

import androidx.fragment.app.Fragment

object FragmentNoOpAction : (Fragment) -> Unit {
    override fun invoke(newFragment: Fragment) {
    }
}
