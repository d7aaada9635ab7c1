/*
 * Drives the detail card the way a user reaches it from the home: openHome gives a running home,
 * pressOkOn makes the home ask to start the card, Robolectric's shadow hands back that intent
 * without running it, and the test builds ContentActivity from it. setUp prepares the start data
 * and signs in before each test, so every screen reads a live session. One test adds the title to
 * My List and then checks that the home's My List ribbon holds it after the home pauses and
 * resumes. The other test checks that BACK finishes the card.
 */
package com.alrarix.cv_adrtv.vcard.ui

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.myListCards
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import preload.click
import preload.idleUntil
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * The detail card, opened from the home (see openHome) with the intent the home builds when
 * OK is pressed on a card.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ContentActivityTest {
    /**
     * The Robolectric application that prepareStart, login and openHome all take.
     */
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        // prepareStart runs before login, as it does in every setUp here.
        prepareStart(context)
        login(context)
    }

    @Test
    fun theDetailShowsTheTitleAndAddsItToMyListWhichTheHomeThenShows() = runEmptyComposeUiTest {
        val homeRun = openHome(context)
        val home = homeRun.get()
        home.pressOkOn("City of Echoes")
        // nextStartedActivity pops the queued intent, so it can be read only once per start.
        val detailIntent = shadowOf(home).nextStartedActivity
        // Precondition: title 1004 is not yet on My List, so the later non-empty check proves the
        // add took effect.
        assertTrue(home.myListCards("1004").isEmpty())

        // setup() takes the card through create, start and resume, so its nodes can be found.
        Robolectric.buildActivity(ContentActivity::class.java, detailIntent).setup()
        val config = SessionRepository.getInstance().sdk
        nodeShowing("City of Echoes")
        nodeShowing("A courier races against the clock through a busy city.")
        nodeShowing(config.translate("vcard_access_option_button_addFavoritiesList")).click()
        // Once the add goes through, the button's label flips to the delete label, and this wait
        // confirms that.
        nodeShowing(config.translate("vcard_access_option_button_deleteFavoritiesList"))

        // Back on the home, its rows are read again and My List holds the title (its cards show
        // the title's id on their image).
        homeRun.pause().resume()
        // This is polled rather than asserted once, because the ribbon is refilled only after the
        // resume.
        idleUntil { home.myListCards("1004").isNotEmpty() }
    }

    @Test
    fun backOnTheDetailCardClosesIt() = runEmptyComposeUiTest {
        val home = openHome(context).get()
        home.pressOkOn("City of Echoes")
        val card = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        nodeShowing("City of Echoes")

        // A full DOWN then UP pair, as the remote sends it.
        card.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        card.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Runs the posted work so the back handling has finished before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the card is still open", card.isFinishing)
    }
}
