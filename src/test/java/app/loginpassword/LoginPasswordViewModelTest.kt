/*
 * Drives LoginPasswordViewModel through the password step once the app has started on onboarding.
 * A wrong password must leave the user signed out and show the server's translated error, while
 * the right one must sign in and route on. passwordStep records each route callback as a string,
 * so a test can see which callback fired and with which flag. Each test sets the password, calls
 * next and then polls with idleUntil.
 */
package app.loginpassword

import app.config2.SessionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.PreloadScreen
import preload.idleUntil
import preload.startApp
import org.junit.Rule
import preload.StandIn

/**
 * Log in with e-mail and password, after an anonymous start (the password step of the
 * onboarding, driven as its screen drives it).
 */
@RunWith(RobolectricTestRunner::class)
class LoginPasswordViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Precondition for both tests: if the start ends on any screen other than ONBOARDING, the
        // test fails here rather than somewhere in the password step.
        assertEquals(PreloadScreen.ONBOARDING, startApp(context).screenEvent.value)
    }

    private fun passwordStep(): Pair<LoginPasswordViewModel, MutableList<String>> {
        val vm = LoginPasswordViewModel(context)
        val routes = mutableListOf<String>()
        vm.loginData = LoginPasswordScreenArgs(email = "user@example.com")
        vm.onTermsAnswered = { routes += "home, notice first: $it" }
        // An answer of false here becomes "profiles, notice first: false", which is the exact
        // entry the second test expects.
        vm.onPaymentAnswered = { routes += "profiles, notice first: $it" }
        return vm to routes
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndStays() {
        val (vm, routes) = passwordStep()
        vm.passwordInput.value = "wrong-one"
        vm.next()
        // The wait needs both flags, so it ends only after the answer has been handled and loading
        // has stopped.
        idleUntil { vm.isLoading.value == false && vm.hasError.value == true }
        assertEquals(SessionRepository.getInstance().sdk.translate("wrong_password"), vm.errorMessage.value)
        assertTrue(routes.isEmpty())
        // A null currentUser shows that a failed attempt leaves no session behind.
        assertNull(SessionRepository.getInstance().currentUser)
    }

    @Test
    fun theRightPasswordLogsInAndGoesOnToTheProfiles() {
        val (vm, routes) = passwordStep()
        vm.passwordInput.value = "password"
        vm.next()
        idleUntil { routes.isNotEmpty() }
        // The stand-in's region has profiles, and the user has accepted the terms.
        assertEquals(listOf("profiles, notice first: false"), routes)
        assertFalse(vm.hasError.value!!)
        assertEquals("user@example.com", SessionRepository.getInstance().currentUser?.email)
    }
}
