/*
 * Checks the avatar menu of the home under Robolectric and a Compose UI test, on a landscape
 * 960x540 dp screen. Before each test, setUp runs prepareStart and then login, so every test
 * begins with a signed-in user in the shared SessionRepository singleton. The first test follows
 * the activity changes through shadowOf(home).nextStartedActivity. It then replays the captured
 * intent into a real LogoutActivity to check what logging out does. The second test overwrites the
 * stored profile with unreadable text and then opens the menu.
 */
package app.avatarmenu

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.config2.SessionRepository
import app.profile.ProfileProvider
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.click
import preload.idleUntil
import preload.login
import preload.nodeWithText
import preload.prepareStart
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import preload.StandIn

/**
 * From the home a signed-in user reaches after choosing a profile (openHome): the avatar item
 * opens the avatar menu, whose first button goes back to the profiles and whose second logs out:
 * LogoutActivity clears the session and the app returns to its start.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ProfileSettingsFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    /**
     * A getter, so each read calls getInstance() again and sees the session as it is at that
     * moment.
     */
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    @Test
    fun theAvatarMenuSwitchesProfileAndLogsOut() = runEmptyComposeUiTest {
        val home = openHome(context).get()
        // `!!` makes a layout without ic_avatar_container fail here instead of at a later lookup.
        home.findViewById<View>(R.id.ic_avatar_container)!!.performClick()
        var next: Intent? = null
        // The menu shows the chosen profile.
        nodeWithText("Test")

        nodeWithText(session.sdk.translate("avatarMenu_option_button_changeProfile")).click()
        // nextStartedActivity removes the intent it returns, so the loop keeps polling until the
        // click's intent shows up; each intent can be read only once.
        idleUntil { next = shadowOf(home).nextStartedActivity; next != null }
        assertEquals(ProfileActivity::class.java.name, next!!.component!!.className)

        nodeWithText(session.sdk.translate("avatarMenu_option_button_logout")).click()
        idleUntil { next = shadowOf(home).nextStartedActivity; next != null }
        assertEquals(LogoutActivity::class.java.name, next!!.component!!.className)
        // Starting LogoutActivity also finishes the home.
        assertTrue(home.isFinishing)

        // setup() takes the replayed activity through create to resume; the session user is
        // checked only afterwards, once LogoutActivity has run.
        val logout = Robolectric.buildActivity(LogoutActivity::class.java, next).setup().get()
        assertNull(session.currentUser)
        val start = shadowOf(logout).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, start.component!!.className)
        // The default here is false, so this passes only if the intent really carries
        // extra_init_activity as true.
        assertTrue(start.getBooleanExtra("extra_init_activity", false))
    }

    /** A stored profile that can't be read counts as none: the avatar menu still opens. */
    @Test
    fun theAvatarMenuOpensWhenTheStoredProfileCannotBeRead() = runEmptyComposeUiTest {
        val home = openHome(context).get()
        val provider = ProfileProvider.getInstance(context)
        // Writes text that is not a profile under profile_data in the store from getDataStore6.
        // runBlocking waits for the edit to finish before the click.
        runBlocking { provider.getDataStore6(context).edit { it[stringPreferencesKey("profile_data")] = "not a profile" } }
        home.findViewById<View>(R.id.ic_avatar_container)!!.performClick()
        // No action is taken on the node: finding the change-profile button is the check that the
        // menu opened.
        nodeWithText(session.sdk.translate("avatarMenu_option_button_changeProfile"))
    }
}
