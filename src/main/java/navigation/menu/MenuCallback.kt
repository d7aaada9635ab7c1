/*
 * Declares callbacks for choosing an item by position, clearing the menu and dismissing it.
 */
package navigation.menu

import app.content.ChildNode

interface MenuCallback {

    fun onItemSelected(
        position: Int,
        item: ChildNode,
    )

    fun onClear()

    fun onDismiss()
}
