/*
 * Represents a view's state as a success value, an error, or empty.
 */
package app.state

sealed class ViewState<out T> {
    class Success<out T>(val value: T) : ViewState<T>()
    class Error(val message: String, val code: Int = 0) : ViewState<Nothing>()
    object Empty : ViewState<Nothing>()
}
