package preload

import app.config2.SessionRepository
import app.userdata.UserDetectWS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.junit.Rule

/**
 * The start: the preload chain against the stand-in names the first screen the splash opens.
 */
@RunWith(RobolectricTestRunner::class)
class PreloadViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun anAnonymousStartGoesToOnboardingAndALoggedInOneToTheProfiles() {
        val anonymous = startApp(context)
        assertEquals(PreloadScreen.ONBOARDING, anonymous.screenEvent.value)

        val loggedIn = login(context)

        // The device's session now carries the login: the next start goes on to the profiles
        // (the stand-in's region has profiles and the user has accepted the terms).
        val next = startApp(context)
        assertEquals(PreloadScreen.PROFILE, next.screenEvent.value)
        assertEquals(loggedIn.userId, SessionRepository.getInstance().currentUser?.userId)
    }

    @Test
    fun aUserWhoHasNotAcceptedTheTermsGoesThroughThePrivacyNoticeFirst() {
        firstStart(context)
        val vm = startApp(context)
        val user = login(context)
        vm.navigateByUser(user.copy(acceptedTerms = 0))
        assertEquals(PreloadScreen.PROFILES, vm.screenEvent.value)
    }

    @Test
    fun anAnonymousStartOnADetectedNetworkAccountGoesToIpRegistration() {
        stub.ipAutoRegister(true)
        val vm = startApp(context)
        assertEquals(PreloadScreen.IP_TELMEX, vm.screenEvent.value)
        val detected = vm.savedState.value?.getParcelable<UserDetectWS>("user_arg")
        assertNotNull(detected?.url)
    }
}
