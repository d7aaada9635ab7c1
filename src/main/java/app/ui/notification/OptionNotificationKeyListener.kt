package app.ui.notification

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Back key listener of the notification dialog: a Back key-down closes it; every other key passes
 * through.
 */
class OptionNotificationKeyListener(private val dialog: OptionNotificationDialog) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return false
        }
        dialog.dismiss()
        return true
    }
}
