/*
 * Drives RecoveryEmailViewModel through NextClickHandler. navigateTo is replaced with a lambda
 * that records the address it is given, so navigation can be asserted without a screen. The tests
 * cover a known address, an address unknown to the backend, and a malformed one. Only the first
 * two wait on the looper.
 */
package app.recovery

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.idleUntil
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * Password recovery: "next" on the recovery screen checks the address and has the stand-in
 * send the temporary code, then goes on to the message screen.
 */
@RunWith(RobolectricTestRunner::class)
class RecoveryEmailViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // No login happens here, because recovery runs while signed out.
        prepareStart(context)
    }

    @Test
    fun theCodeIsSentAndTheMessageScreenFollows() {
        val vm = RecoveryEmailViewModel(context)
        var sentTo: String? = null
        vm.navigateTo = { sentTo = it }
        vm.email.value = "user@example.com"
        NextClickHandler(vm)()
        // Stopping on either navigation or an email error ends the wait at once if the request is
        // refused.
        idleUntil { sentTo != null || vm.emailError.value == true }
        assertEquals("user@example.com", sentTo)
        // The loading flag is reset after the request, not only on error.
        assertFalse(vm.loading.value!!)
    }

    @Test
    fun anUnknownAddressShowsTheLoginMailErrorAndSendsNothing() {
        val vm = RecoveryEmailViewModel(context)
        var sentTo: String? = null
        vm.navigateTo = { sentTo = it }
        vm.email.value = "nobody@example.com"
        NextClickHandler(vm)()
        idleUntil { vm.emailError.value == true }
        // An address the backend does not know gets the login mail error text, and navigateTo is
        // never called.
        assertEquals(vm.strings.translate("loginMail_tooltip_error_label"), vm.emailErrorMessage.value)
        assertNull(sentTo)
    }

    @Test
    fun aMalformedAddressIsRefusedBeforeAnyRequest() {
        val vm = RecoveryEmailViewModel(context)
        vm.email.value = "not-an-address"
        NextClickHandler(vm)()
        // There is no wait: this assertion holds right after the call, so validation runs before
        // any request and loading is never turned on.
        assertTrue(vm.emailError.value!!)
        assertEquals(vm.strings.translate("email_tooltip_valid_label_validation"), vm.emailErrorMessage.value)
        assertFalse(vm.loading.value!!)
    }
}
