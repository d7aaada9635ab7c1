/*
 * No-op lambda that ExitDialog uses as its default onConfirm.
 */
package app.closedialog

object DefaultCancelAction : () -> Unit {
    override fun invoke() {}
}
