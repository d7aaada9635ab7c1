/*
 * Pairs a navigation type string with its ChildNode list, both filled from JSON. They are parceled
 * as the type, then a node count, then each node.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NavigationNodes(
  @SerializedName("nav_type")
  val navType: String?,
  @SerializedName("nodes")
  val nodes: List<ChildNode>) :
    Parcelable {

  /**
   * Reads in the same order writeToParcel writes. A null nav type comes back as null, because
   * readString returns null for a string written as null.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    List(parcel.readInt()) { ChildNode.CREATOR.createFromParcel(parcel) }) {

  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(navType)
    parcel.writeInt(nodes.size)
    for (node in nodes) {
      node.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NavigationNodes> {
    override fun createFromParcel(parcel: Parcel): NavigationNodes {
      return NavigationNodes(parcel)
    }

    override fun newArray(size: Int): Array<NavigationNodes?> {
      return arrayOfNulls(size)
    }
  }
}
