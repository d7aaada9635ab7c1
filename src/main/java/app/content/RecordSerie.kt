/*
 * Models a recorded series parsed by Gson, with its ids, an optional list of record ids, a
 * RecordAction and an optional list of RecordEvent entries. Parceling writes the fields in
 * declaration order and gives each nullable list a 0/1 presence flag plus a count. CREATOR mirrors
 * that order field by field.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RecordSerie(
    @SerializedName("serie_name")
    val serieName: String,

    @SerializedName("serie_id")
    val serieId: Long,

    @SerializedName("user_serie_id")
    val userSerieId: String,

    @SerializedName("season_id")
    val seasonId: Int,

    @SerializedName("language")
    val groupId: Int,

    @SerializedName("records")
    var records: ArrayList<Long>?,

    @SerializedName("actions")
    val action: RecordAction,

    @SerializedName("image")
    val image: String?,

    var recordEvents: List<RecordEvent>?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(serieName)
        out.writeLong(serieId)
        out.writeString(userSerieId)
        out.writeInt(seasonId)
        out.writeInt(groupId)
        // For records [5, 9] this writes 1, 2, 5L, 9L. A null list writes just 0, and an empty
        // list writes 1, 0, so it comes back empty rather than null.
        if (records == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(records!!.size)
            records!!.forEach {
                out.writeLong(it)
            }
        }
        action.writeToParcel(out, flags)
        // writeString accepts null here, and the read side keeps image nullable by not asserting
        // on it.
        out.writeString(image)
        // Each RecordEvent writes its whole layout, including its nested channel, so the reader
        // must call RecordEvent.CREATOR once per counted entry.
        if (recordEvents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(recordEvents!!.size)
            recordEvents!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecordSerie> {
        override fun createFromParcel(parcel: Parcel): RecordSerie {
            return RecordSerie(
                serieName = parcel.readString()!!,
                serieId = parcel.readLong(),
                userSerieId = parcel.readString()!!,
                seasonId = parcel.readInt(),
                groupId = parcel.readInt(),
                records = if (parcel.readInt() == 0) null else ArrayList<Long>().apply { repeat(parcel.readInt()) { add(parcel.readLong()) } },
                action = RecordAction.CREATOR.createFromParcel(parcel),
                image = parcel.readString(),
                recordEvents = if (parcel.readInt() == 0) null else ArrayList<RecordEvent>().apply { repeat(parcel.readInt()) { add(RecordEvent.CREATOR.createFromParcel(parcel)) } }
            )
        }

        override fun newArray(size: Int): Array<RecordSerie?> {
            return arrayOfNulls(size)
        }
    }
}
