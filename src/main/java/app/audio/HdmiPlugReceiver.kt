/*
 * Turns HDMI audio plug broadcasts into a PlugState posted on a LiveData that observers can watch.
 * Register the receiver with PLUG_FILTER; onReceive maps the integer plug-state extra to UNPLUG,
 * PLUG or UNKNOWN. PlugState is Parcelable, written as its constant name and read back by that
 * name.
 */
package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData

class HdmiPlugReceiver : BroadcastReceiver() {
    /**
     * Has no value until the first matching broadcast arrives.
     */
    val plugState = MutableLiveData<PlugState>()

    enum class PlugState: Parcelable {
        UNPLUG,
        PLUG,
        UNKNOWN;

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the name is stored, so renaming a constant breaks reading parcels written under
            // the old name.
            out.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PlugState> = PlugStateCreator()
        }

        class PlugStateCreator: Parcelable.Creator<PlugState> {
            override fun createFromParcel(parcel: Parcel): PlugState {
                // valueOf throws on a null or unknown name.
                return PlugState.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PlugState?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        val PLUG_FILTER = IntentFilter().apply {
            addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            AudioManager.ACTION_HDMI_AUDIO_PLUG -> {
                // The -1 default covers a missing extra and maps to UNKNOWN, as does any value
                // other than 0 or 1.
                val plugInt = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1)
                val plugState = when (plugInt) {
                    0 -> PlugState.UNPLUG
                    1 -> PlugState.PLUG
                    else -> PlugState.UNKNOWN
                }
                // setValue requires the main thread, where onReceive runs unless the receiver was
                // registered with another handler.
                this.plugState.setValue(plugState)
            }
        }
    }
}
