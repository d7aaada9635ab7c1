package com.alrarix.cv_adrtv.profile.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import app.parental.PinType
import app.ralvonor.putUnderPin
import app.ralvonor.typePin
import com.alrarix.cv_adrtv.navigation.ui.buttonShowing
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import preload.click
import preload.composeNodes
import preload.idleUntil
import tvplayer.framesUntil
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.firstStart
import preload.launchApp
import preload.login
import preload.resumeFrames
import profile.StubSession
import org.junit.Rule
import preload.StandIn

/**
 * From the launcher: for a logged-in user the splash opens ProfileActivity (with the intent it
 * builds), which lists the stand-in's profiles; a profile is created (stored on the stand-in),
 * renamed in manage mode, deleted, and choosing one signs in as that profile and goes on to the home.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
// A TV's screen (1920x1080): the rows and buttons of the screens are all on it.
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ProfileActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    private fun t(key: String) = SessionRepository.getInstance().sdk.translate(key)

    private fun ComposeUiTest.clickWhenShown(text: String) {
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText(text).onFirst().performClick()
        waitForIdle()
    }

    /** The form's field is a platform EditText inside Compose: the text is typed into that view. */
    private fun ComposeUiTest.type(activity: ProfileActivity, text: String) {
        var field: EditText? = null
        waitUntil(timeoutMillis = 15_000) { waitForIdle(); field = activity.window.decorView.editTexts().firstOrNull(); field != null }
        field!!.setText(text)
        waitForIdle()
    }

    private fun View.editTexts(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }

    @Test
    fun profilesAreCreatedRenamedDeletedAndChosenFromTheStart() = runEmptyComposeUiTest {
        firstStart(context)
        val user = login(context)
        val intent = launchApp()
        resumeFrames()
        assertEquals(ProfileActivity::class.java.name, intent.component?.className)

        val profiles = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Kids").fetchSemanticsNodes().isNotEmpty() }

        // Create: the add tile opens the form; the typed name is saved on the stand-in.
        clickWhenShown(t("listProfiles_access_addProfile_label"))
        type(profiles, "Guest")
        clickWhenShown(t("addProfile_access_option_button_save"))
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Guest").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("Test", "Kids", "Guest"), StubSession.members(context, user).map { it.username })

        // Edit: manage mode, then the profile opens its form; the new name reaches the stand-in.
        clickWhenShown(t("listProfiles_access_option_button_manageProfiles"))
        clickWhenShown("Guest")
        type(profiles, "Visitor")
        clickWhenShown(t("updateProfile_access_option_button_update"))
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Visitor").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Visitor", StubSession.members(context, user)[2].username)

        // Delete: from its form, confirmed on the delete screen.
        clickWhenShown("Visitor")
        clickWhenShown(t("updateProfile_access_option_button_deleteProfile"))
        clickWhenShown(t("deleteProfile_access_option_button_delete"))
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Visitor").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("Test", "Kids"), StubSession.members(context, user).map { it.username })

        // Choose: out of manage mode, the Kids profile signs in as that profile and goes on to the home.
        clickWhenShown(t("manageProfiles_access_option_button_ok"))
        clickWhenShown("Kids")
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) { waitForIdle(); next = next ?: shadowOf(profiles).nextStartedActivity; next != null }
        assertEquals(NavigationActivity::class.java.name, next!!.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val kids = StubSession.members(context, user).single { it.username == "Kids" }
        assertEquals(kids.gamificationId, SessionRepository.getInstance().currentUser!!.gamificationId)
    }

    /**
     * Profile lock: while a PIN control is on for the account (here parental control), the
     * kids flag on a profile's form changes only once the PIN is given (PinType.KIDS, checked by
     * the stand-in): the tap asks for the PIN and the flag stays until the account's PIN clears it,
     * and the update stores it on the stand-in.
     */
    @Test
    fun underAPinTheKidsFlagOfAProfileChangesOnlyWithThePin() = runEmptyComposeUiTest {
        firstStart(context)
        val user = login(context)
        putUnderPin(context, user.userId, PinType.CONTROL_PARENTAL)
        Robolectric.buildActivity(ProfileActivity::class.java, launchApp()).setup()
        resumeFrames()
        clickWhenShown(t("listProfiles_access_option_button_manageProfiles"))
        clickWhenShown("Kids")
        val kidsFlag = { composeNodes().firstOrNull { SemanticsProperties.ToggleableState in it.config } }
        framesUntil { kidsFlag() != null }
        assertEquals(ToggleableState.On, kidsFlag()!!.config[SemanticsProperties.ToggleableState])
        // The form asks the stand-in which PIN controls are on when it opens; a tap before the
        // answer would change the flag at once.
        val opened = System.currentTimeMillis()
        idleUntil { System.currentTimeMillis() - opened > 2_000 }

        kidsFlag()!!.click()
        val next = t("setupPin_modal_option_button_next")
        nodeShowing(next)
        assertEquals(ToggleableState.On, kidsFlag()!!.config[SemanticsProperties.ToggleableState])

        typePin("1234")
        buttonShowing(next).click()
        framesUntil { kidsFlag()!!.config[SemanticsProperties.ToggleableState] == ToggleableState.Off }
        buttonShowing(t("updateProfile_access_option_button_update")).click()
        idleUntil { StubSession.members(context, user).single { it.username == "Kids" }.isKids == false }
    }
}
