/*
 * Closed set of two stateless singleton actions that carry no data.
 */
package app.cache3

sealed class NoOpAction {
    object Empty : NoOpAction()
    object Other : NoOpAction()
}
