/*
 * Acts as the action callback that ContentFragment passes to ContentDetailView. Only favorite
 * clicks do anything: a signed-in user toggles the favorite through the fragment's shared view
 * model. A signed-out user is sent to onboarding at the login view, with the favorite request
 * attached, when CVAdvertisingConfig is enabled.
 */
package content.ui

import android.content.Intent
import android.util.Log
import app.catalog.model.Action
import app.config.CVAdvertisingConfig
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import enums.FlowToUpdateNav

class ContentActionHandler(private val fragment: ContentFragment) : (Action) -> Unit {

    override fun invoke(action: Action) {
        when (action) {
            is Action.OnFavoriteClick -> {
                val user = SessionRepository.getInstance().currentUser
                if (user != null) {
                    // isFavorite is true when the group is already a favorite, so the click
                    // removes it. Otherwise the click adds it.
                    if (action.isFavorite) {
                        fragment.viewModel.deleteFavorite(action.groupId)
                    } else {
                        fragment.viewModel.addFavorite(action.groupId)
                    }
                } else if (CVAdvertisingConfig.getConfig(fragment.requireContext()).enable) {
                    val intent = Intent(fragment.requireContext(), OnboardingActivity::class.java)
                    intent.putExtra("init_view", "login")
                    // Attaches the group id with navType 1 under "extra_action_to_update", so the
                    // onboarding flow receives the pending favorite request.
                    intent.putExtra(
                        "extra_action_to_update",
                        FlowToUpdateNav(action.groupId, navType = 1),
                    )
                    fragment.startActivity(intent, null)
                }
            }
            else -> {
                // Any other action is only logged.
                Log.e("ContentFragment", "Unknown action: $action")
            }
        }
    }
}
