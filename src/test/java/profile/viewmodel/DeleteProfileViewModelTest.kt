package profile.viewmodel

import app.profile.ProfileProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.StubSession
import org.junit.Rule
import preload.StandIn

/** The delete confirmation: the stand-in drops the profile; a refused delete shows the error. */
@RunWith(RobolectricTestRunner::class)
class DeleteProfileViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Test
    fun deletingAProfileRemovesItOnTheStandIn() {
        val user = StubSession.logIn(context)
        // The seeded account lists Test and Kids, as the assertions below show, and Kids is the
        // one deleted.
        val kids = StubSession.members(context, user).first { it.username == "Kids" }

        var navigatedBack = 0
        val vm = DeleteProfileViewModel(kids)
        // onDeleted counts its calls, so idleUntil can stop once navigation back has been asked
        // for.
        vm.onDeleted = { navigatedBack++ }
        vm.requestDeleteProfile()
        StubSession.idleUntil { navigatedBack > 0 }

        assertEquals(false, vm.deleting.value)
        assertEquals(listOf("Test"), StubSession.members(context, user).map { it.username })
        // The list kept on the device follows the stand-in's answer.
        val stored = runBlocking { ProfileProvider.getInstance(context).getCurrentProfileData().first() }
        assertEquals(listOf("Test"), stored!!.members!!.map { it.username })
    }

    @Test
    fun aRefusedDeleteShowsTheErrorAndStays() {
        val user = StubSession.logIn(context)
        val admin = StubSession.members(context, user).first { it.admin == true }

        var navigatedBack = false
        val vm = DeleteProfileViewModel(admin)
        vm.onDeleted = { navigatedBack = true }
        vm.requestDeleteProfile()
        // The wait is on deleted rather than on onDeleted, because the refused case never calls
        // onDeleted.
        StubSession.idleUntil { vm.deleted.value == true }

        assertEquals(false, vm.deleting.value)
        assertFalse(navigatedBack)
        assertTrue(vm.errorMessage.value != null)
        assertEquals(2, StubSession.members(context, user).size)
    }
}
