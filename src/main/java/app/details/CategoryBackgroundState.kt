/*
 * Supplies a fresh mutable state holding the navigation category background colour id, for use as
 * a remember initializer.
 */
package app.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.alrarix.clarovideo_atv.R

object CategoryBackgroundState : () -> MutableState<Int> {

    override fun invoke(): MutableState<Int> = mutableStateOf(
        R.color.navigation_category_background
    )
}
