/*
 * Depth-first searches over a ChildNode tree that match nodes by code, plus a check of a node's
 * visibility config against whether a session user is present.
 */
@file:JvmName("CategoryTreeUtils")

package autoscroll

import app.config2.SessionRepository
import app.content.ChildNode

/**
 * Searches in pre-order and returns the first node whose code matches, or null when the list is
 * null or empty.
 */
fun findItem(code: String?, items: List<ChildNode>?): ChildNode? {
    if (items.isNullOrEmpty()) return null
    for (item in items) {
        if (item.code == code) return item
        if (item.children != null) {
            val found = findItem(code, item.children)
            if (found != null) return found
        }
    }
    return null
}

// Returns the direct parent of the matching node, or the node itself when it is at the top level
fun findItemByCode(code: String, items: List<ChildNode>?, parent: ChildNode? = null): ChildNode? {
    if (items == null) return null

    for (item in items) {
        if (item.code == code) return parent ?: item

        val result = findItemByCode(code, item.children, item)
        if (result != null) return result
    }
    return null
}

fun isFlagEnabled(item: ChildNode): Boolean {
    val user = SessionRepository.getInstance().currentUser
    val visibility = item.parseAppBehaviour()?.nodeConfig?.visibility
    // A missing visibility entry counts as 1, so a node with no config is enabled for both
    // anonymous and logged-in users.
    val anon = visibility?.anonymous ?: 1
    val loggedIn = visibility?.logged ?: 1
    return (if (user != null) loggedIn else anon) == 1
}
