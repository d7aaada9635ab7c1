/*
 * Robolectric tests of the signed-in home, run on a 960x540dp landscape screen. Before each test,
 * setUp prepares the start and signs in, and the StandIn rule is active. Each test then opens the
 * home with openHome and uses idleUntil to wait for the views to settle. The first test checks the
 * menu labels and the intent started by OK on a card. The second checks the ticker's on-screen
 * rectangle against the first ribbon's cards.
 */
package com.alrarix.cv_adrtv.navigation.ui

import android.graphics.Rect
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import preload.idleUntil
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * The home, from the home a signed-in user reaches after choosing a profile (see
 * [openHome]), on a TV-sized screen. Its welcome ticker leads to the plans: see
 * PaymentActivityTest, which goes on from there.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class NavigationActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        // Sends Robolectric's log output to the test's console.
        ShadowLog.stream = System.out
        prepareStart(context)
        login(context)
    }

    @Test
    fun homeShowsTheMenuAndTheCatalogueAndOkOnACardOpensItsDetail() = runEmptyComposeUiTest {
        val home = openHome(context).get()
        fun menu() = views(home.binding.navigationBar).mapNotNull { (it as? TextView)?.text?.toString() }
        // runCatching swallows idleUntil's failure so the assertion below fails with the menu's
        // actual labels as its message.
        runCatching { idleUntil { menu().containsAll(listOf("Home", "Movies", "Series", "Live TV")) } }
        assertTrue(menu().toString(), menu().containsAll(listOf("Home", "Movies", "Series", "Live TV")))
        home.pressOkOn("City of Echoes")
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is never created here.
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, detail.component!!.className)
        assertEquals("1004", detail.getStringExtra("extra_group_id"))
    }

    /** On a 1080p TV: the welcome ticker is a strip along the bottom, below the first ribbon's cards. */
    @Test
    fun theWelcomeTickerIsABottomStripBelowTheFirstRibbonsCards() = runEmptyComposeUiTest {
        val home = openHome(context).get()
        val ticker = home.binding.welcomeSnackBar
        val firstRibbon = listOf("City of Echoes", "The Long Road")
        // Rectangles are only meaningful once the ticker has a height and both titles have cards,
        // so the test waits for all three.
        idleUntil { ticker.isShown && ticker.height > 0 && firstRibbon.all { home.cards(it).isNotEmpty() } }
        val screen = home.window.decorView.height
        val strip = Rect().also { ticker.getGlobalVisibleRect(it) }
        // At xhdpi (2 px per dp) the 540dp screen is 1080 px high, so the strip must end at 1080
        // and be at most 216 px tall.
        assertEquals(screen, strip.bottom)
        assertTrue("$strip on a screen $screen px high", strip.height() <= screen / 5)
        for (title in firstRibbon) {
            val card = Rect().also { home.cards(title).first().getGlobalVisibleRect(it) }
            // An empty rectangle means the card is off screen, which also fails.
            assertTrue("$title at $card, the ticker at $strip", !card.isEmpty && card.bottom <= strip.top)
        }
    }
}
