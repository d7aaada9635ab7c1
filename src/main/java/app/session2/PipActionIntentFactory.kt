/*
 * Builds the broadcast PendingIntents behind the picture-in-picture control buttons. Each one
 * carries CONTROL_ACTION and the chosen PipControlAction as an extra, which PipActionReceiver
 * reads back.
 */
package app.session2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

class PipActionIntentFactory(private val context: Context) : (Int, PipActions.PipControlAction) -> PendingIntent {
    override fun invoke(cmd: Int, type: PipActions.PipControlAction): PendingIntent {
        val intent = Intent(PipActions.PipActionReceiver.CONTROL_ACTION).apply {
            // Setting the package makes the broadcast explicit, so only this app receives it.
            `package` = context.packageName

            putExtras(
                bundleOf(
                    PipActions.PipActionReceiver.EXTRA_CONTROL_ACTIONS to type
                )
            )
        }

        // cmd is the request code. With FLAG_UPDATE_CURRENT, a later call with the same code
        // updates the existing intent's extras instead of making a new one.
        return PendingIntent.getBroadcast(context, cmd, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
