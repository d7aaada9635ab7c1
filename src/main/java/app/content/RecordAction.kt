/*
 * Holds non-null strings for delete, episodes, name, id and channelData, plus an optional Play.
 * The strings are parceled in declaration order, with a presence marker written before the Play
 * data.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RecordAction(
  @SerializedName("delete")
  val delete: String,
  @SerializedName("episodes")
  val episodes: String,
  @SerializedName("play")
  val play: Play?,
  @SerializedName("name")
  val name: String,
  @SerializedName("id")
  val id: String,
  @SerializedName("channelData")
  val channelData: String) :
  Parcelable {

  /**
   * delete and episodes come first, then a 0/1 flag telling whether a Play follows, then name,
   * id and channelData.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!,
    when {
      // The marker decides whether Play's three strings are read. Reading them when the marker is
      // 0 would shift every later field, so name would receive a Play value.
      parcel.readInt() == 0 -> null
      else -> Play.CREATOR.createFromParcel(parcel)
    },
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!)

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(delete)
    parcel.writeString(episodes)
    when {
      // A missing Play writes only 0, so the next string written is name.
      play == null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        play.writeToParcel(parcel, flags)
      }
    }
    parcel.writeString(name)
    parcel.writeString(id)
    parcel.writeString(channelData)
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<RecordAction> {
    override fun createFromParcel(parcel: Parcel) = RecordAction(parcel)

    override fun newArray(size: Int) = arrayOfNulls<RecordAction>(size)
  }
}
