package app.planselector

import android.os.Looper
import app.config2.SessionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import preload.StandIn

/**
 * The plan selector's view model loads the offers of the purchase buttons call and shows the
 * stand-in's plans, each with the checkout link it starts.
 */
@RunWith(RobolectricTestRunner::class)
class PlanSelectorVMTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun plansAreTheStandInOffers() {
        SessionRepository.getInstance().context = RuntimeEnvironment.getApplication()

        val vm = PlanSelectorVM()
        val deadline = System.currentTimeMillis() + 10_000
        while (vm.plans.value == null && vm.hasError.value != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertNotEquals(true, vm.hasError.value)
        assertEquals(false, vm.isLoading.value)
        val plans = vm.plans.value!!
        assertEquals(listOf("Basic plan", "Premium channels"), plans.map { it.oneOfferDesc })
        assertEquals(listOf("14001", "14002"), plans.map { it.offerId })
        assertEquals(listOf("9.99", "14.99"), plans.map { it.price })
        // Nothing is bought yet: each plan can be purchased, through its own checkout.
        assertTrue(plans.all { it.purchasable == true && it.linkWorkflowStart!!.contains("offer_id=${it.offerId}") })
        assertEquals(plans, vm.allPlans)
    }
}
