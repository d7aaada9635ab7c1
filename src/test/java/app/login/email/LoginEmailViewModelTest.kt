package app.login.email

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * Log in, its first step: "next" on the e-mail screen asks the stand-in for the account and
 * goes on to the password step with the address, or shows the login-mail error and stays.
 */
@RunWith(RobolectricTestRunner::class)
class LoginEmailViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        prepareStart(context)
    }

    private fun next(email: String): Pair<LoginEmailViewModel, () -> String?> {
        val vm = LoginEmailViewModel(context)
        var submitted: String? = null
        vm.onEmailSubmitted = { submitted = it }
        vm.emailInput.value = email
        NextButtonAction(vm)()
        idleUntil { vm.isLoading.value == false && (submitted != null || vm.errorVisible.value == true) }
        return vm to { submitted }
    }

    @Test
    fun aKnownAccountGoesOnToThePasswordStep() {
        val (vm, submitted) = next("user@example.com")
        assertEquals("user@example.com", submitted())
        assertFalse(vm.errorVisible.value!!)
    }

    @Test
    fun anUnknownAccountShowsTheLoginMailErrorAndStays() {
        val (vm, submitted) = next("nobody@example.com")
        assertNull(submitted())
        assertEquals(vm.stringProvider.translate("loginMail_tooltip_error_label"), vm.errorMessage.value)
    }
}
