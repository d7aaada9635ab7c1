/*
 * Holds one observable app-wide flag. While it is true, TextFieldContainer shows no error popup.
 */
package app.error

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ValidationState {
    val errorVisible: MutableState<Boolean> = mutableStateOf(false)
}
