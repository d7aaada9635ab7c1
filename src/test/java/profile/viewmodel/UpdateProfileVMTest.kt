package profile.viewmodel

import androidx.fragment.app.FragmentActivity
import app.profile.ProfileProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.StubSession
import org.junit.Rule
import preload.StandIn

/** The profile form: a new profile and an edit both reach the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateProfileVMTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    /**
     * This is a getter, so each use sets up a new FragmentActivity and hands out that activity's
     * fragment manager.
     */
    private val fragments get() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager

    @Test
    fun creatingAProfileStoresItOnTheStandIn() {
        val user = StubSession.logIn(context)
        val vm = UpdateProfileVM(null, false, fragments)
        var done = 0
        vm.onComplete = { done++ }
        vm.name.value = "Guest"
        vm.position = 2
        vm.requestCreateProfile()
        StubSession.idleUntil { done > 0 }

        assertEquals(false, vm.isLoading.value)
        // The new profile is added after the two seeded ones.
        assertEquals(listOf("Test", "Kids", "Guest"), StubSession.members(context, user).map { it.username })
    }

    @Test
    fun renamingTheKidsProfileKeepsItAKidsProfile() {
        val user = StubSession.logIn(context)
        val profiles = StubSession.profiles(context, user)
        // The form edits the list the profile screen stored on the device.
        runBlocking { ProfileProvider.getInstance(context).saveProfileData(profiles) }
        val kids = profiles.members!!.first { it.username == "Kids" }
        val vm = UpdateProfileVM(kids, true, fragments)
        var done = 0
        vm.onComplete = { done++ }
        vm.name.value = "Little ones"
        vm.position = 1
        vm.requestEditProfile()
        // An error also ends the wait, so a failed edit shows up at the assertion below rather
        // than as a timeout.
        StubSession.idleUntil { done > 0 || vm.showError.value == true }

        assertEquals(1, done)
        // Index 1 is where Kids stood, so the rename keeps the profile's place in the list.
        val renamed = StubSession.members(context, user)[1]
        assertEquals("Little ones", renamed.username)
        assertTrue(renamed.isKids == true)
    }
}
