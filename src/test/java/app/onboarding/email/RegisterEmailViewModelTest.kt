/*
 * Drives RegisterEmailViewModel through "next" for three cases: a new address with the terms
 * ticked, an address that already has an account, and the terms left unticked. The next helper
 * sets the fields, invokes SubmitEmailAction and waits for one of three outcomes. It returns the
 * view model with a reader for the address handed to onEmailSubmitted.
 */
package app.onboarding.email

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
 * Sign up, its first step: "next" on the registration e-mail screen needs the terms ticked,
 * then goes on to the password step for an address with no account, or shows the
 * registration error for one the stand-in already has.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterEmailViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        prepareStart(context)
    }

    /**
     * The closure reads the captured variable at call time, so a test sees the value as it stands
     * after the waits.
     */
    private fun next(email: String, terms: Boolean): Pair<RegisterEmailViewModel, () -> String?> {
        val vm = RegisterEmailViewModel(context)
        var submitted: String? = null
        vm.onEmailSubmitted = { submitted = it }
        vm.email.value = email
        vm.termsChecked.value = terms
        SubmitEmailAction(vm)()
        // Loading must end first. The second wait then stops on whichever outcome came: a
        // submission, the error, or the terms error.
        idleUntil { vm.isLoading.value == false }
        idleUntil { submitted != null || vm.isErrorVisible.value == true || vm.isTermsErrorVisible.value == true }
        return vm to { submitted }
    }

    @Test
    fun aNewAddressWithTheTermsTickedGoesOnToThePasswordStep() {
        val (vm, submitted) = next("new.viewer@example.com", true)
        assertEquals("new.viewer@example.com", submitted())
        assertFalse(vm.isErrorVisible.value!!)
    }

    @Test
    fun anAddressWithAnAccountShowsTheRegistrationError() {
        val (vm, submitted) = next("user@example.com", true)
        assertNull(submitted())
        // The expected text comes from the view model's own translate call rather than a fixed
        // string.
        assertEquals(vm.stringProvider.translate("registerMail_tooltip_error_label"), vm.errorMessage.value)
    }

    @Test
    fun theTermsMustBeTickedBeforeAnyRequest() {
        val (vm, submitted) = next("new.viewer@example.com", false)
        assertTrue(vm.isTermsErrorVisible.value!!)
        assertNull(submitted())
    }
}
