/*
 * Moves on after the password update by reading a FlowToUpdateNav from the activity intent and
 * passing it to startNavigation. When the intent has none, it restarts NavigationActivity and
 * finishes this activity.
 */
package app.onboarding.password2

import android.content.Intent
import android.os.Build
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import enums.FlowToUpdateNav
import navigation.startNavigation

class NavigateAfterUpdate(private val fragment: RegisterPasswordFragment) : () -> Unit {
    override fun invoke() {
        val bundle = fragment.requireActivity().intent
        // Android 13 and later use the typed getParcelableExtra. Older releases use the untyped
        // call and a safe cast, so an extra of another type gives null.
        val nav = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            bundle.getParcelableExtra(
                "extra_action_to_update",
                FlowToUpdateNav::class.java
            )
        else {
            @Suppress("DEPRECATION")
            bundle.getParcelableExtra<android.os.Parcelable>("extra_action_to_update") as? FlowToUpdateNav
        }
        nav?.let {
            startNavigation(fragment.requireContext(), it)
        } ?: run {
            val i = Intent(fragment.activity, NavigationActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            fragment.startActivity(i)
            fragment.activity?.finish()
        }
    }
}
