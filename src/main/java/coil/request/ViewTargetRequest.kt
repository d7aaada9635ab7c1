package coil.request

import android.view.View
import kotlinx.coroutines.Deferred

/**
 * A [Disposable] that holds the [job] of a request made for a [View].
 */
class ViewTargetRequest(  view: View,  @Volatile var job: Deferred<ImageResult>) : Disposable {

}
