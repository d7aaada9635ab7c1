/*
 * Opens ProfileActivity from the fragment's context when invoked; AvatarMenu receives it as its
 * open-profile callback.
 */
package app.avatarmenu

import android.content.Intent
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity

class OpenProfileAction(private val fragment: ProfileSettingsFragment) : ()->Unit{
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(), ProfileActivity::class.java))
    }
}
