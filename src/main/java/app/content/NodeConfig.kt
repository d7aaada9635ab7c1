/*
 * Holds a node's display settings: two show flags, optional visibility rules and an optional menu
 * position. The booleans are parceled as 1 or 0, and each nullable field gets a 1 or 0 presence
 * marker ahead of its value.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NodeConfig(
  @SerializedName("show_node")
  val show_node: Boolean,
  @SerializedName("show_title")
  val show_title: Boolean,
  @SerializedName("vis")
  val visibility: NodeVisibility?,
  @SerializedName("menu_position")
  val menu_position: Int?) :
    Parcelable {

  constructor(parcel: Parcel) : this(
    parcel.readInt() !=  0,
    parcel.readInt() !=  0,
    when {
      // The marker int is consumed first; NodeVisibility's fields are read only when it is
      // nonzero.
      parcel.readInt() == 0 -> null
      else -> NodeVisibility.CREATOR.createFromParcel(parcel)
    },
    when {
      parcel.readInt() == 0 -> null
      else -> parcel.readInt()
    })

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(when {
      show_node -> 1
      else -> 0
    })
    parcel.writeInt(when {
      show_title -> 1
      else -> 0
    })
    when {
      visibility == null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        visibility.writeToParcel(parcel, flags)
      }
    }
    when {
      // A null position writes only the 0 marker, so the reader must not read a value after it. A
      // position of 3 writes 1, then 3.
      menu_position == null -> parcel.writeInt(0)
      else -> {
        parcel.writeInt(1)
        parcel.writeInt(menu_position)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NodeConfig> {
    override fun createFromParcel(parcel: Parcel): NodeConfig {
      return NodeConfig(parcel)
    }

    override fun newArray(size: Int): Array<NodeConfig?> {
      return arrayOfNulls(size)
    }
  }
}
