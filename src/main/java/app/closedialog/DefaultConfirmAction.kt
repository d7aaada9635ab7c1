/*
 * No-op lambda that ExitDialog uses as its default onCancel.
 */
package app.closedialog

object DefaultConfirmAction : () -> Unit {
    override fun invoke() {}
}
