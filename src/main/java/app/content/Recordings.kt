/*
 * Holds the recordings and series lists plus an optional map of time used, parsed by Gson and
 * passed through parcels. Each list is written as a count followed by its elements, with no null
 * flag. timeUsed gets a 0/1 flag, then its size and its key/value pairs.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Recordings(
    @SerializedName("recordings")
    val recordings: java.util.ArrayList<RecordEvent>,

    @SerializedName("series")
    val series: java.util.ArrayList<RecordSerie>,

    @SerializedName("time_used")
    val timeUsed: MutableMap<String, Int>?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(recordings.size)
        recordings.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeInt(series.size)
        series.forEach {
            it.writeToParcel(out, flags)
        }
        // For timeUsed {"a" to 3}, the stream holds 1, 1, "a", 3. Reading puts the pairs into a
        // LinkedHashMap, so they keep the order in which they were written.
        if (timeUsed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(timeUsed!!.size)
            timeUsed!!.forEach { (key, value) ->
                out.writeString(key)
                out.writeInt(value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Recordings> {
        override fun createFromParcel(parcel: Parcel): Recordings {
            // Kotlin evaluates these named arguments in the order written, which matches the write
            // order: recordings, then series, then the map.
            return Recordings(
                recordings = java.util.ArrayList<RecordEvent>().apply {
                    repeat(parcel.readInt()) { add(RecordEvent.CREATOR.createFromParcel(parcel)) }
                },
                series = java.util.ArrayList<RecordSerie>().apply {
                    repeat(parcel.readInt()) { add(RecordSerie.CREATOR.createFromParcel(parcel)) }
                },
                timeUsed = if (parcel.readInt() == 0) null
                else java.util.LinkedHashMap<String, Int>().apply { repeat(parcel.readInt()) { put(parcel.readString()!!, parcel.readInt()) } }
            )
        }

        override fun newArray(size: Int): Array<Recordings?> {
            return arrayOfNulls(size)
        }
    }
}
