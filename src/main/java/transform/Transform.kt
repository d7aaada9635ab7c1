package transform

import network.HttpRequest

/**
 * A step every request passes before it is sent. While busy it blocks requests; done() frees it
 * and tells the listeners, which then re-run their queues.
 */
open class Transform {

    fun interface Listener {
        fun onTransformDone(transform: Transform)
    }

    @JvmField
    val listeners: MutableList<Listener> = ArrayList()

    protected var isBusy = true

    /**
     * The dispatcher drops requests after apply when this is 2, and before it when 3.
     */
    protected var transformState = 0

    open fun getState(): Int = transformState

    open fun isBlocking(request: HttpRequest?): Boolean = isBusy

    open fun apply(request: HttpRequest?) {}

    fun done() {
        isBusy = false
        for (listener in listeners) {
            listener.onTransformDone(this)
        }
    }
}
