/*
 * Audio options as a map of entries plus the selected option, read from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel writes a presence flag, then the entry
 * count with each key and value, then the selection. AudioCreator reads the same sequence back, so
 * writer and reader must change together.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Audio (@SerializedName("options") val options: Map<String, String>?, @SerializedName("selected")val selected: String?) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR = AudioCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       
        // Flag 0 marks a null map; flag 1 is followed by the size and that many key/value string
        // pairs, e.g. {"en": "English"} writes [1, 1, "en", "English"].
        if(options == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(options.size)
            for (option in options) {
                parcel.writeString(option.key)
                parcel.writeString(option.value)
            }
        }
        parcel.writeString(selected)
    }

    class AudioCreator : Parcelable.Creator<Audio> {
        // Entries are read back as written, without null checks on keys or values
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Audio {
            var options: LinkedHashMap<String?, String?>? = null
            val optionsFlag = parcel.readInt()
            if(optionsFlag != 0) {
                val optionsSize = parcel.readInt()
                // LinkedHashMap keeps entries in the order they were written.
                options = LinkedHashMap<String?, String?>(optionsSize)
                for(i in 0 until optionsSize) {
                    options.set(parcel.readString(), parcel.readString())
                }
            }
            val selected = parcel.readString()
            // The cast only changes the declared type; the map keeps its nullable-typed entries.
            return Audio(options as Map<String, String>?, selected)
        }

        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }

    }
}
