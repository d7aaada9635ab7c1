package app.privacy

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
 * The privacy notice: "continue" with the box ticked sends the acceptance to the stand-in and
 * lets the notice go on; without it the notice asks for it and sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyNoticeViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    @Test
    fun acceptingTheTermsLetsTheNoticeGoOn() {
        val vm = PrivacyNoticeViewModelFactory(context).create(PrivacyNoticeViewModel::class.java)
        vm.termsAccepted.value = true
        vm.acceptTermsAndConditions()
        idleUntil { vm.alreadyAccepted.value || vm.error.value }
        assertTrue(vm.alreadyAccepted.value)
        assertFalse(vm.loading.value)
    }

    @Test
    fun continuingWithoutTickingTheBoxAsksForItAndSendsNothing() {
        val vm = PrivacyNoticeViewModelFactory(context).create(PrivacyNoticeViewModel::class.java)
        vm.acceptTermsAndConditions()
        assertTrue(vm.termsNotAcceptedEvent.value)
        assertFalse(vm.loading.value)
        assertFalse(vm.alreadyAccepted.value)
    }
}
