package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * JSON may name this list either "module" or "modules"; both fill the same field.
 */
data class Modules(
  @SerializedName(value = "module", alternate = ["modules"])
  val modules: List<Module>) :
  Parcelable {

  /**
   * Reads a count, then that many Module entries, the layout writeToParcel produces.
   */
  constructor(parcel: Parcel) : this(

    List(parcel.readInt()) { Module.CREATOR.createFromParcel(parcel) }
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The count must come first so the reader knows how many items follow.
    parcel.writeInt(modules.size)
    for (item in modules) {
      item.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Modules> {
    override fun createFromParcel(parcel: Parcel): Modules {
      return Modules(parcel)
    }

    override fun newArray(size: Int): Array<Modules?> {
      return arrayOfNulls(size)
    }
  }
}
