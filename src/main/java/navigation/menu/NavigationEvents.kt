/*
 * Declares callbacks for item focus and blur and for the menu showing or hiding.
 */
package navigation.menu

import app.content.ChildNode

interface NavigationEvents {
    fun onItemFocused(item: ChildNode)
    fun onItemBlurred(item: ChildNode)
    fun onMenuShown()
    fun onMenuHidden()
}
