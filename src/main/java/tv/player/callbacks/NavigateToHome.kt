/*
 * Callback that leaves the player for the navigation screen, hands it the chosen node as an extra
 * and finishes the player activity.
 */
package tv.player.callbacks

import android.content.Intent
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import app.content.ChildNode

// Navigate to Home with node - From Callback
class NavigateToHome(
    private val activity: TVPlayerActivity
) : (ChildNode) -> Unit {

    override fun invoke(node: ChildNode) {
        val intent = Intent(activity, NavigationActivity::class.java)
        // CLEAR_TOP reuses an existing navigation activity in the task and removes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("extra_home_with_node", node)
        activity.startActivity(intent)
        activity.finish()
    }
}
