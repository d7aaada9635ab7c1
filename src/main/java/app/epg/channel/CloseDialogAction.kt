/*
 * Coil error callback as a function object: any image load error sets the shared visibility flag
 * to false.
 */
package app.epg.channel

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

class CloseDialogAction(val visibleState: MutableState<Boolean>) : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Error) {
        visibleState.value = false
    }
}
