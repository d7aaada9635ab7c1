/*
 * Pairs an order key with a display label, both required strings, parceled as order and then
 * label.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Order(
  @SerializedName("order")
  val order: String,
  @SerializedName("label")
  val label: String) :
    Parcelable {

  /**
   * The !! assertions throw a NullPointerException if the parcel holds a null string at either
   * position.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!)

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(order)
    parcel.writeString(label)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Order> {
    override fun createFromParcel(parcel: Parcel): Order {
      return Order(parcel)
    }

    override fun newArray(size: Int): Array<Order?> {
      return arrayOfNulls(size)
    }
  }
}
