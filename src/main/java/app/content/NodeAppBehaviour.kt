/*
 * Describes how a node is presented: a layout key, a menu type, a nested NodeConfig and a content
 * flag, all parsed from JSON. These are parceled in field order, with NodeConfig's own fields
 * written inline, and layoutId turns the layout key into a number.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NodeAppBehaviour(
  @SerializedName("layout")
  val layout: String?,
  @SerializedName("menu_type")
  val menuType: String?,
  @SerializedName("node_config")
  val nodeConfig: NodeConfig,
  @SerializedName("mycontent")
  val myContent: Boolean) :
    Parcelable {

  /**
   * NodeConfig reads its fields straight from this same parcel, so they sit between menuType and
   * the flag with no marker of their own. The flag is stored as 1 or 0.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    NodeConfig(parcel),
    parcel.readInt() != 0) {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(layout)
    parcel.writeString(menuType)
    nodeConfig.writeToParcel(parcel, flags)
    parcel.writeInt(if (myContent) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  // Maps the layout key to a numeric layout type; missing or unknown keys give 6
  val layoutId: Int get() {
    return when {
      layout.isNullOrEmpty() -> 6
      else -> when (layout) {
        "filterbygenre" -> 2
        "guidechannels" -> 3
        "playandgo" -> 4
        "claromusica" -> 5
        "nolayout" -> 1
        else -> 6
      }
    }
  }

  companion object CREATOR : Parcelable.Creator<NodeAppBehaviour> {
    override fun createFromParcel(parcel: Parcel): NodeAppBehaviour {
      return NodeAppBehaviour(parcel)
    }

    override fun newArray(size: Int): Array<NodeAppBehaviour?> {
      return arrayOfNulls(size)
    }
  }
}
