/*
 * Playback duration as a display string and a nullable seconds count, parcelable so that
 * MediaVideo can nest it.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DurationPlayer(@SerializedName("string") val string: String?,
                          @SerializedName("seconds") val seconds: Int?): Parcelable {
    companion object {
        @JvmField
        val CREATOR = DurationPlayerCreator()
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(string)

        // The inner writeInt(1) runs while the argument is evaluated, before the outer writeInt,
        // so 90 seconds goes out as [1, 90] and null as a single 0; the creator reads the flag
        // first, then the value.
        parcel.writeInt(if (seconds == null) 0 else {
            parcel.writeInt(1)
            seconds
        })
    }

    class DurationPlayerCreator : Parcelable.Creator<DurationPlayer> {
        override fun createFromParcel(parcel: Parcel): DurationPlayer {
            return DurationPlayer(parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<DurationPlayer?> {
            return arrayOfNulls(size)
        }
    }
}
