/*
 * Holds optional integer values for anonymous and logged-in users, each parceled as a presence
 * marker followed by the value when present.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NodeVisibility(
  @SerializedName("anon")
  val anonymous: Int? = 1,
  @SerializedName("loggedin")
  val logged: Int? = anonymous) :
    Parcelable {

  constructor(parcel: Parcel) : this(
    when {
      parcel.readInt() == 0 -> null
      else -> parcel.readInt()
    },
    when {
      parcel.readInt() == 0 -> null
      else -> parcel.readInt()
    }) {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    when {
      // A null writes only the 0 marker, which the constructor maps back to null without reading a
      // value.
      anonymous == null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(anonymous)
      }
    }
    when {
      logged == null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(logged)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NodeVisibility> {
    override fun createFromParcel(parcel: Parcel): NodeVisibility {
      return NodeVisibility(parcel)
    }

    override fun newArray(size: Int): Array<NodeVisibility?> {
      return arrayOfNulls(size)
    }
  }
}
