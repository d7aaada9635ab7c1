/*
 * Holds the press-and-hold overlay's visibility, a hold flag for each integer id, and a confirm
 * callback that starts as a no-op.
 */
package app.galnorel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PressAndHoldViewModel : ViewModel() {
    val visible: MutableLiveData<Boolean> = MutableLiveData(false)
    val holdStates = mutableMapOf<Int, Boolean>()
    var onConfirm: () -> Unit = {}

    /**
     * True when at least one id is marked as held; an empty map gives false.
     */
    fun hasActiveHold(): Boolean = holdStates.values.any { it }
}
