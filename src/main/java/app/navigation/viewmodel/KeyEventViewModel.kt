/*
 * Holds two observable key-event slots, both starting null, shared between code that posts key
 * presses and code that observes them.
 */
package app.navigation.viewmodel

import android.view.KeyEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class KeyEventViewModel : ViewModel() {
    // LiveData para almacenar el KeyEvent
    private val _keyEvents = MutableLiveData<KeyEvent?>(null)
    val keyEvents: MutableLiveData<KeyEvent?> get() = _keyEvents

    private val _lastKeyEvent = MutableLiveData<KeyEvent?>(null)
    val lastKeyEvent: MutableLiveData<KeyEvent?> get() = _lastKeyEvent

}
