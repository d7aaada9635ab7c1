package profile.viewmodel

import app.config2.SessionRepository
import app.profile.ProfileProvider
import app.profile2.ProfileRepositoryImp
import app.remote.UserExperienceDataSource
import app.repository.UserExperienceRepositoryImp
import app.session.UserRepositoryImp
import app.userremote.UserDataSource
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

/**
 * The profile list as LandingContent drives it: the stand-in's profiles plus the add tile, and
 * choosing a profile logs in as it before the screen goes on to the home.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    private fun viewModel() = ProfileViewModel(
        ProfileRepositoryImp(context),
        ProfileProvider.getInstance(context),
        UserRepositoryImp(UserDataSource(context)),
        UserExperienceRepositoryImp(UserExperienceDataSource(context))
    )

    @Test
    fun listsTheProfilesAndChoosingOneLogsInAsIt() {
        StubSession.logIn(context)
        val vm = viewModel()
        var home = 0
        vm.onSuccess = { home++ }
        // The list is ready once loading is off and it holds three entries: the two profiles and
        // the add tile.
        StubSession.idleUntil { vm.loadingLiveData.value == false && vm.profilesLiveData.value?.size == 3 }

        val profiles = vm.profilesLiveData.value!!
        assertEquals(listOf("Test", "Kids"), profiles.take(2).map { it.username })
        // Two of five profiles used, so the list ends with the add tile.
        assertTrue(profiles[2].isNewUser)
        assertFalse(vm.manageModeLiveData.value!!)

        val kids = profiles[1]
        // This is set to true by hand, so the false checked later comes from the login and not
        // from the earlier list load.
        vm.loadingLiveData.value = true
        vm.requestLogin(kids.userHash)
        StubSession.idleUntil { home > 0 }

        assertEquals(1, home)
        assertEquals(false, vm.loadingLiveData.value)
        // The login as Kids is proven by the session's current user now carrying that profile's
        // gamificationId.
        assertEquals(kids.gamificationId, SessionRepository.getInstance().currentUser!!.gamificationId)
    }

    @Test
    fun aRefusedChoiceKeepsTheHashForTheRetry() {
        StubSession.logIn(context)
        val vm = viewModel()
        var home = 0
        vm.onSuccess = { home++ }
        // This only waits for the list load to finish; the list's content is not checked in this
        // test.
        StubSession.idleUntil { vm.loadingLiveData.value == false }

        vm.requestLogin("no-such-hash")
        StubSession.idleUntil { vm.showErrorLiveData.value == true }

        assertEquals(0, home)
        // On a refused login, the view model keeps both the error code and the hash in args, so a
        // retry can reuse the hash.
        assertEquals("error_login", vm.args!!.getString("code_error"))
        assertEquals("no-such-hash", vm.args!!.getString("arg_userhash"))
    }
}
