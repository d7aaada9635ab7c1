package com.alrarix.cv_adrtv.navigation.ui

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.cards.RibbonPresenter
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import preload.idleUntil
import preload.buttonWithText
import preload.nodeWithText

/** The view and all views under it. */
fun views(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/**
 * The home as a signed-in user reaches it: the splash opens ProfileActivity (see
 * ProfileActivityTest), the profile "Test" is chosen there, and NavigationActivity is started with
 * the intent ProfileActivity builds. [profilesIntent] is the intent the splash built (launchApp), where
 * the test ran the start.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.openHome(context: Context, profilesIntent: Intent = Intent(context, ProfileActivity::class.java)): ActivityController<NavigationActivity> {
    val profiles = ActivityScenario.launch<ProfileActivity>(profilesIntent)
    waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Test").fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText("Test").performClick()
    var homeIntent: Intent? = null
    waitUntil(timeoutMillis = 15_000) {
        profiles.onActivity { homeIntent = homeIntent ?: shadowOf(it).nextStartedActivity }
        homeIntent != null
    }
    // ProfileActivity finished itself; destroy it as Android would.
    profiles.close()
    return Robolectric.buildActivity(NavigationActivity::class.java, homeIntent).setup()
}

/** The home's cards that show [title] (a card's content description is its title). */
fun NavigationActivity.cards(title: String): List<View> =
    views(binding.contentFrame).filter { it.contentDescription == title }

/**
 * The home's My List cards of the title [id] (they show its id on their image; so do the cards of
 * other ribbons, e.g. a top ribbon's, which these leave out).
 */
fun NavigationActivity.myListCards(id: String): List<View> =
    views(binding.contentFrame).filterIsInstance<RibbonPresenter.MyListCardItem>().flatMap { views(it) }.filter { it.contentDescription == id }

/** Focuses the first card of [title] on the home and presses OK on the remote. */
fun NavigationActivity.pressOkOn(title: String) {
    idleUntil { cards(title).isNotEmpty() }
    cards(title).first().requestFocus()
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
}

/**
 * The first Compose node showing [text], once one shows. Inside a Compose test the windows
 * recompose on the test's own frame clock, which only Compose's waitForIdle moves (and that hangs
 * on screens with endless spinners), so each step here moves that clock one frame as well.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.nodeShowing(text: String): SemanticsNode = nodeWithText(text) { mainClock.advanceTimeByFrame() }

/** The first Compose node that takes clicks and shows exactly [text], once one shows (see [nodeShowing]). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.buttonShowing(text: String): SemanticsNode = buttonWithText(text) { mainClock.advanceTimeByFrame() }
