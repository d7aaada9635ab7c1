/*
 * Clears the fragment's session store, then blocks the calling thread until LogoutCoroutine.logout
 * returns.
 */
package app.avatarmenu

import kotlinx.coroutines.runBlocking

class LogoutAction(private val fragment: ProfileSettingsFragment) : ()->Unit{
    override fun invoke() {
        fragment.sessionStore.destroyInstance()
        runBlocking {
            LogoutCoroutine.logout(fragment)
        }
    }
}
