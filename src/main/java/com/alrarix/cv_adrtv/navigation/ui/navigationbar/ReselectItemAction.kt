/*
 * Reports the captured item as blurred to itemActions, read at invocation time.
 */
package com.alrarix.cv_adrtv.navigation.ui.navigationbar

import app.content.ChildNode

class ReselectItemAction(private val item: ChildNode) : () -> Unit {
  override fun invoke() {
    NavigationBar.itemActions?.onItemBlurred(item)
  }
}
