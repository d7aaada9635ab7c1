/*
 * Reports the captured item as focused to itemActions, read at invocation time.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

import app.content.ChildNode

class SelectItemAction(private val item: ChildNode) : () -> Unit {
    override fun invoke() {
        NavigationBar.itemActions?.onItemFocused(item)
    }
}
