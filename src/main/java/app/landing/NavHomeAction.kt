/*
 * Pops the back stack once when called as a function.
 */
package app.landing

import androidx.navigation.NavController

class NavHomeAction(val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
