/*
 * Posts whether each emitted email string is non-empty into the target mediator.
 */
package app.recovery

import androidx.lifecycle.MediatorLiveData

class EmailNonEmptyMapper(private val target: MediatorLiveData<Boolean>) : (String) -> Unit {
    override fun invoke(value: String) {
        target.postValue(value.isNotEmpty())
    }
}
