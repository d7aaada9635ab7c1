/*
 * Hosts the Compose AvatarMenu and exposes the session objects that its two actions use. The
 * constructor fetches SessionRepository and takes the process-wide PipManager, creating it when
 * absent. onCreateView builds userRepository and then the menu, so userRepository can only be used
 * after the view is created.
 */
package app.avatarmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.config2.SessionRepository
import app.session.SessionService
import app.session.UserRepositoryImp
import app.session2.PipManager
import app.userremote.UserDataSource

class ProfileSettingsFragment : Fragment() {
    lateinit var userRepository: SessionService
    val sessionStore: PipManager

    init {
        SessionRepository.getInstance()
        // Create the shared instance on first use.
        if (PipManager.instance == null) {
            PipManager.instance = PipManager()
        }
        sessionStore = PipManager.instance!!
    }

    companion object {
        const val VERSION = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Built here because requireContext needs an attached fragment. LogoutCoroutine reads this
        // field, so a logout before onCreateView would throw UninitializedPropertyAccessException.
        userRepository = UserRepositoryImp(UserDataSource(requireContext()))

        return ComposeView(requireContext()).apply {
            setContent {
                AvatarMenu(OpenProfileAction(this@ProfileSettingsFragment), LogoutAction(this@ProfileSettingsFragment))
            }
        }
    }

}
