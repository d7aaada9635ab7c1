/*
 * Tracks the image request attached to one View and listens for its attach and detach.
 * replaceTarget is synchronized and normally cancels the previous job and creates a new
 * ViewTargetRequest. On the main thread right after a reattach, it instead reuses the current
 * target with the new job. Detach disposes the delegate; attach re-registers its lifecycle
 * observer.
 */
package coil.request

import android.os.Looper
import android.view.View
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class ViewTargetRequestManager(
    val view: View
) : View.OnAttachStateChangeListener {

    private var currentTarget: ViewTargetRequest? = null

    private var job: Job? = null

    private var delegate: ViewTargetRequestDelegate? = null

    private var isRestart = false


    @Synchronized
    fun replaceTarget(job: Deferred<ImageResult>): ViewTargetRequest {
        val target = currentTarget
        // isRestart is set only in onViewAttachedToWindow and cleared on reuse, so each reattach
        // allows at most one reuse of the target.
        if (target != null && Looper.myLooper() == Looper.getMainLooper() && isRestart) {
            // Reuse the current target after the view was attached again.
            isRestart = false
            target.job = job
            this.job = job
            return target
        }

        this.job?.cancel(null)
        this.job = job

        return ViewTargetRequest(view, job).also { currentTarget = it }
    }

    fun dispose(request: ViewTargetRequestDelegate?) {
        delegate?.dispose()
        delegate = null
    }

    override fun onViewAttachedToWindow(view: View) {
        val delegate = delegate ?: return

        isRestart = true
        val lifecycle = delegate.lifecycle
        lifecycle.addObserver(delegate.observer)
    }

    override fun onViewDetachedFromWindow(view: View) {
        delegate?.dispose()
    }
}
