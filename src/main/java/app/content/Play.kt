/*
 * Holds three optional strings from the JSON keys smooth_streaming, dashwv and hls. They are
 * parceled in that order and read back in the same order, and a null in any of them survives the
 * round trip.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Play(
  @SerializedName("smooth_streaming")
  val smoothStreaming: String?,
  @SerializedName("dashwv")
  val dash: String?,
  @SerializedName("hls")
  val hls: String?) :
  Parcelable {

  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(smoothStreaming)
    parcel.writeString(dash)
    parcel.writeString(hls)
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<Play> {
    override fun createFromParcel(parcel: Parcel) = Play(parcel)

    override fun newArray(size: Int) = arrayOfNulls<Play>(size)
  }
}
