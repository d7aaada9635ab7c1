/*
 * Drives RegisterPasswordViewModel directly: each test fills in its args, its home callback and
 * the password input, calls next(), then pumps the looper with idleUntil until one outcome shows.
 * Every test shares the SessionRepository singleton, and the StandIn rule supplies the backend.
 * setUp must first bring the app to the onboarding screen.
 */
package app.onboarding.password2

import app.config2.SessionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.PreloadScreen
import preload.idleUntil
import preload.login
import preload.startApp
import org.junit.Rule
import preload.StandIn

/**
 * Sign up: the password step of the registration registers the account on the stand-in and
 * signs it in; the account then logs in like any other.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterPasswordViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test assumes registration starts from onboarding, so a start that lands anywhere
        // else fails here before any test runs.
        assertEquals(PreloadScreen.ONBOARDING, startApp(context).screenEvent.value)
    }

    @Test
    fun aNewAccountIsRegisteredSignedInAndCanLogIn() {
        val vm = RegisterPasswordViewModel(context)
        var home = false
        vm.args = RegisterPasswordScreenArgs(email = "new.viewer@example.com")
        vm.onNavigateToHome = { home = true }
        vm.enterPasswordInput.value = "Secret123"
        vm.next()
        // The wait ends on either outcome, so a refused registration stops the loop at once
        // instead of running until it times out; the next assertion then tells which outcome
        // happened.
        idleUntil { home || vm.validationActive.value == true }
        assertTrue(home)
        assertEquals("new.viewer@example.com", SessionRepository.getInstance().currentUser?.email)

        // A fresh login with the same address and password shows that the account exists on the
        // backend, not only in the session.
        assertEquals("new.viewer@example.com", login(context, "new.viewer@example.com", "Secret123").email)
    }

    @Test
    fun anEmailThatAlreadyHasAnAccountShowsTheServersErrorAndStays() {
        val vm = RegisterPasswordViewModel(context)
        var home = false
        vm.args = RegisterPasswordScreenArgs(email = "user@example.com")
        vm.onNavigateToHome = { home = true }
        vm.enterPasswordInput.value = "Secret123"
        vm.next()
        // Waiting for loading to end as well as validation means errorMessage holds its final
        // value when it is read.
        idleUntil { vm.isLoading.value == false && vm.validationActive.value == true }
        // The expected text goes through the same translate call as the app, so the check holds
        // for any configured language.
        assertEquals(SessionRepository.getInstance().sdk.translate("user_exists"), vm.errorMessage.value)
        assertTrue(!home)
    }
}
