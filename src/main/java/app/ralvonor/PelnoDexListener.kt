/*
 * Three notifications: a pin was accepted, a pin was rejected, or dismissal was requested.
 */
package app.ralvonor

interface PelnoDexListener {
    fun onPinAccepted()
    fun onPinRejected()
    fun onDismissRequested()
}
