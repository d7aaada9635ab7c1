package preload

import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.view.WindowManagerGlobal
import com.alrarix.cv_adrtv.navigation.ui.views
import org.robolectric.util.ReflectionHelpers

/**
 * The Compose nodes of every window on screen (activities and dialogs), read from their semantics
 * trees as they stand. Compose's test finders first wait for the UI to go idle, and that wait never
 * ends while a screen keeps an endless spinner running; here frames move only as idleUntil runs
 * the main looper.
 */
fun composeNodes(): List<SemanticsNode> =
    ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").flatMap { views(it) }
        .filterIsInstance<RootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

/** The texts and content descriptions of a node (merged with its children's). */
fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

/**
 * The first node showing [text] (a part of one of its texts), once one shows; [eachStep] runs
 * before each look (a Compose test moves its own frame clock there).
 */
fun nodeWithText(text: String, eachStep: () -> Unit = {}): SemanticsNode {
    var node: SemanticsNode? = null
    idleUntil {
        eachStep()
        node = composeNodes().firstOrNull { n -> n.texts().any { text in it } }
        node != null
    }
    return node!!
}

/** A tap on [this] node, through its click action, as the tap's gesture ends in it. */
fun SemanticsNode.click() {
    config[SemanticsActions.OnClick].action!!.invoke()
}

/**
 * The first node that takes clicks and shows exactly [text] (a button's label, a card's
 * description), once one shows; [eachStep] runs before each look.
 */
fun buttonWithText(text: String, eachStep: () -> Unit = {}): SemanticsNode {
    var node: SemanticsNode? = null
    idleUntil {
        eachStep()
        node = composeNodes().firstOrNull { SemanticsActions.OnClick in it.config && text in it.texts() }
        node != null
    }
    return node!!
}
