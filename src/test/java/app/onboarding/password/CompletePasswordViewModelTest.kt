/*
 * Completes the signed-in user's account through CompletePasswordViewModel. A valid password must
 * reach the server and then work for a fresh login. A password that breaks the rules must show the
 * rules error and never start loading or call onSuccess.
 */
package app.onboarding.password

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.idleUntil
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * Complete the account: the password step sends e-mail and password to the stand-in for
 * the signed-in user, who then logs in with them; a password breaking the rules sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class CompletePasswordViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    @Test
    fun theAccountIsCompletedOnTheStandInAndLogsInWithTheNewPassword() {
        val vm = CompletePasswordViewModel(context)
        var done = false
        vm.form = CompletePasswordScreenArgs(email = "user@example.com")
        vm.onSuccess = { done = true }
        vm.password.value = "Complete42"
        NextClickAction(vm)()
        // The wait stops on success, on a server error, or on a rules error once loading has
        // ended, so a failure shows up as an assert instead of a timeout.
        idleUntil { done || vm.showServerError.value == true || vm.isLoading.value == false && vm.showRulesError.value == true }
        assertTrue(done)
        // Logging in again with the new password proves the server stored it.
        assertEquals("user@example.com", login(context, "user@example.com", "Complete42").email)
    }

    @Test
    fun aPasswordBreakingTheRulesShowsThemAndSendsNothing() {
        val vm = CompletePasswordViewModel(context)
        var done = false
        vm.onSuccess = { done = true }
        vm.password.value = "short"
        NextClickAction(vm)()
        // These asserts run with no wait: the rules are checked before any request, and loading
        // stays off.
        assertTrue(vm.showRulesError.value!!)
        assertFalse(vm.isLoading.value!!)
        assertFalse(done)
    }
}
