/*
 * Wraps a single Data object taken from the JSON "data" key. Parceling is delegated entirely to
 * Data, with no presence marker, so data has to be present when written.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfileSubData(
  @SerializedName("data")
  val data: Data) :
  Parcelable {

  /**
   * Reads exactly the fields Data writes, starting at the current parcel position.
   */
  constructor(parcel: Parcel) : this(
    Data.CREATOR.createFromParcel(parcel))

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    data.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<ProfileSubData> {
    override fun createFromParcel(parcel: Parcel): ProfileSubData {
      return ProfileSubData(parcel)
    }

    override fun newArray(size: Int): Array<ProfileSubData?> {
      return arrayOfNulls(size)
    }
  }
}
