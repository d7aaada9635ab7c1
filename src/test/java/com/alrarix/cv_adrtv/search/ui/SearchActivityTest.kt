package com.alrarix.cv_adrtv.search.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import android.view.View
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.openHome
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import app.search.viewmodel.SearchViewModel
import app.ui.fragment.TalentFragment
import channel.Channel
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * From the home a signed-in user reaches after choosing a profile (openHome): the search item
 * opens SearchActivity with the intent the home builds. The start's own data layer prepares the
 * session and signs the seeded account in first. Then the screen is driven as a user does: typed text, the stand-in's
 * results, a talent's titles, and a result's card opening the detail card, the player, live TV or,
 * for a channel the account has not bought, its plans.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        session.context = context
        prepareStart(context)
        login(context)
    }

    @After
    fun tearDown() {
        TalentFragment.currentInstance = null
    }

    /** The home a signed-in user reaches (openHome); its search item starts SearchActivity. */
    private fun ComposeUiTest.openSearch(): ActivityScenario<SearchActivity> {
        val home = openHome(context).get()
        home.findViewById<View>(R.id.ic_search_container)!!.performClick()
        return ActivityScenario.launch(shadowOf(home).nextStartedActivity)
    }

    /** Waits for the next activity [scenario]'s activity starts. */
    private fun ComposeUiTest.nextOf(scenario: ActivityScenario<SearchActivity>): Intent {
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            scenario.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }
        return next!!
    }

    /** Types [text] into the search field as the TV keyboard does, through its input connection. */
    private fun ComposeUiTest.type(search: ActivityScenario<SearchActivity>, text: String) {
        search.onActivity {
            val field = editText(it.window.decorView)!!
            field.requestFocus()
            field.setText("")
            field.onCreateInputConnection(EditorInfo())!!.commitText(text, 1)
        }
        waitForIdle()
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    /** Moves the focus to the voice control, as the remote's arrows do, and presses OK. */
    private fun ComposeUiTest.pressOkOnVoiceControl(search: ActivityScenario<SearchActivity>) {
        onNodeWithContentDescription("voice_input").requestFocus()
        search.onActivity {
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        }
    }

    /**
     * Answers the app's request for the microphone as Android's permission screen does once the user
     * allows or refuses it (allowed, Android grants it first).
     */
    private fun ComposeUiTest.answerMicrophone(search: ActivityScenario<SearchActivity>, allowed: Boolean) {
        var request: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            search.onActivity { request = shadowOf(it).nextStartedActivityForResult?.intent }
            request != null
        }
        val names = request!!.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), names.toList())
        val result = if (allowed) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        search.onActivity {
            if (allowed) shadowOf(it.application).grantPermissions(*names)
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        }
        waitForIdle()
    }

    private fun ComposeUiTest.waitForText(text: String) =
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }


    private fun ComposeUiTest.waitForCard(id: String) =
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription(id).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun typedLettersShowTheStandInsResultsAndEachResultOpensWhatItIs() = runEmptyComposeUiTest {
        val search = openSearch()
        // Before any text: the stand-in's ranking. Its top title is not in the account's plan: its
        // card opens the detail card.
        waitForCard("1004")
        onNodeWithContentDescription("1004").performClick()
        val card = nextOf(search)
        assertEquals(ContentActivity::class.java.name, card.component!!.className)
        assertEquals("1004", card.getStringExtra("extra_group_id"))
        assertEquals(true, card.getBooleanExtra("extra_init_by_search", false))

        // A few letters: the stand-in's results for them, in place of the ranking. A free title plays.
        type(search, "road")
        waitForText(session.sdk.translate("resultSearches_default_title_label"))
        onNodeWithText("The Long Road").assertExists()
        onNodeWithText("City of Echoes").assertDoesNotExist()
        onNodeWithContentDescription("1001").performClick()
        val play = nextOf(search)
        assertEquals(VODPlayerActivity::class.java.name, play.component!!.className)
        assertEquals("1001", play.getStringExtra("group_id"))

        // A free channel found by its name plays in the live TV player.
        type(search, "news 24")
        waitForCard("3001")
        onNodeWithContentDescription("3001").performClick()
        val live = nextOf(search)
        assertEquals(TVPlayerActivity::class.java.name, live.component!!.className)
        assertEquals(3001, live.getParcelableExtra<Channel>("extra_channel_group")!!.groupId)

        // A premium channel the account has not bought opens its plans instead.
        type(search, "sports one")
        waitForCard("3002")
        onNodeWithContentDescription("3002").performClick()
        val plans = nextOf(search)
        assertEquals(PaymentActivity::class.java.name, plans.component!!.className)
        assertEquals("PLAN_SELECTOR_TV", plans.getStringExtra("extra_type_fragment"))
        assertEquals("3002", plans.getStringExtra("extra_group_id"))
    }

    /**
     * The voice control beside the field asks for the microphone first. Refused: no recognizer
     * listens and nothing is searched. Allowed: the recognizer listens, and the phrase it hears
     * fills the field and is searched at once. On a TV's screen, where the header has room for it.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    fun theVoiceControlSearchesThePhraseHeardOnceTheMicrophoneIsAllowed() = runEmptyComposeUiTest {
        val search = openSearch()
        waitForText("City of Echoes")
        val viewModel = { a: SearchActivity -> ViewModelProvider(a)[SearchViewModel::class.java] }

        pressOkOnVoiceControl(search)
        answerMicrophone(search, allowed = false)
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        search.onActivity { assertEquals("", viewModel(it).currentQuery) }

        pressOkOnVoiceControl(search)
        answerMicrophone(search, allowed = true)
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.lastRecognizerIntent.action)
        recognizer.triggerOnReadyForSpeech(Bundle())
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("coastal"))
        })
        waitForText(session.sdk.translate("resultSearches_default_title_label"))
        onNodeWithText("Coastal Stories").assertExists()
        onNodeWithText("City of Echoes").assertDoesNotExist()
        search.onActivity {
            assertEquals("coastal", editText(it.window.decorView)!!.text.toString())
            assertEquals("coastal", viewModel(it).currentQuery)
        }
    }

    @Test
    fun aTalentOpensThatTalentsTitles() = runEmptyComposeUiTest {
        val search = openSearch()
        type(search, "jor")
        waitForText("Jordan Reyes")
        // The talent's card: its picture is what takes the click, beside the name.
        onNode(hasClickAction() and hasAnySibling(hasText("Jordan Reyes"))).performClick()

        // The talent's dialog: its name, its roles as filters, and the titles credited to it.
        waitForText(session.sdk.translate("search_talents_filter_label"))
        assertEquals(2, onAllNodesWithText("Jordan Reyes").fetchSemanticsNodes().size)
        var titles = emptyList<String>()
        waitUntil(timeoutMillis = 15_000) {
            search.onActivity { titles = ViewModelProvider(it)[SearchViewModel::class.java].talentResults.map { t -> t.id } }
            titles.size == 3
        }
        assertEquals(listOf("1001", "1003", "2000"), titles)
    }

    @Test
    fun textThatMatchesNothingShowsTheEmptyState() = runEmptyComposeUiTest {
        val search = openSearch()
        waitForText("City of Echoes")

        type(search, "zzzz")
        waitForText(session.sdk.translate("withoutResults_alert_title_label"))
        onNodeWithText("zzzz").assertExists()
        onNodeWithText(session.sdk.translate("withoutResults_alert_description_label")).assertExists()
        onNodeWithText("City of Echoes").assertDoesNotExist()
    }
}
