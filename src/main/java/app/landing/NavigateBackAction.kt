/*
 * Function object that navigates up one screen when invoked.
 */
package app.landing

import androidx.navigation.NavController

class NavigateBackAction(private val navController: NavController):
  () -> Unit {
  override fun invoke() {
    navController.navigateUp()
  }
}
