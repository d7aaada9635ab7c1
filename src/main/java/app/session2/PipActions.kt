/*
 * Defines the picture-in-picture control messages and the receiver that handles them. A
 * PipControlAction travels inside broadcast intents as a parcelable written by its enum name.
 * PipActionReceiver decodes it and posts it to its actions LiveData. It then asks PipManager's
 * shared instance for new params, so the button shows pause while playing and play otherwise.
 */
package app.session2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData

class PipActions(val context: Context) {
    val pipActionReceiver = PipActionReceiver()

    class PipActionReceiver : BroadcastReceiver() {
        val actions = MutableLiveData<PipControlAction>()

        override fun onReceive(ctx: Context?, intent: Intent?) {
            intent?.getParcelableExtra<PipControlAction>(EXTRA_CONTROL_ACTIONS)?.also { controlAction ->
                actions.postValue(controlAction)
                val isPlay = controlAction == PipControlAction.PLAY
                // The receiver must run with an Activity as its context, because any other context
                // makes this cast throw.
                val activity = ctx as Activity
                // Actualiza los controles de PiP según el nuevo estado
                if (PipManager.instance == null) PipManager.instance = PipManager()
                activity.setPictureInPictureParams(PipManager.instance!!.buildParams(isPlay))
            }
        }

        companion object {
            const val CONTROL_ACTION = "controls_action"
            const val EXTRA_CONTROL_ACTIONS = "extra_control_actions"
            /**
             * Registering with this filter limits the receiver to CONTROL_ACTION broadcasts.
             */
            val controlFilter = IntentFilter().also {
                it.addAction(CONTROL_ACTION)
            }
        }
    }

    enum class PipControlAction : Parcelable {
        PLAY,
        PAUSE,
        CLOSE;

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PipControlAction> = PipControlActionCreator()
        }

        class PipControlActionCreator : Parcelable.Creator<PipControlAction> {
            /**
             * Reads back the name that writeToParcel wrote. A missing or unknown name throws.
             */
            override fun createFromParcel(parcel: Parcel) = PipControlAction.valueOf(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PipControlAction>(size)
        }
    }
}
