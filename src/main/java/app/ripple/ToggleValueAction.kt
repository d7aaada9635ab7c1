/*
 * Invoking the action negates owner's toggled value, so two calls restore it.
 */
package app.ripple

/** Flips [AndroidRippleIndication.toggled]. */
internal class ToggleValueAction(private val owner: AndroidRippleIndication) : () -> Unit {
    override fun invoke() {
        owner.toggled.value = !owner.toggled.value
    }
}
