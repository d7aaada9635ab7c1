/*
 * Holds a list of Content items that Gson fills from either the "groups" or the "highlight" key.
 * It parcels the list as a count followed by each item.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RibbonResponse(
    @SerializedName(value = "groups", alternate = ["highlight"])
    val contents: MutableList<Content>): Parcelable {

    /**
     * Reads the count, then that many Content records in the order they were written.
     */
    constructor(input: Parcel) : this(
        input.readInt().let { size ->
            val list = ArrayList<Content>(size)
            for (i in 0 until size) {
                list.add(Content.CREATOR.createFromParcel(input))
            }
            list
        })

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the count first because the parcel constructor sizes and fills its list from it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(contents.size)
        for (content in contents) {
            content.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RibbonResponse> {
        override fun createFromParcel(parcel: Parcel): RibbonResponse {
            return RibbonResponse(parcel)
        }

        override fun newArray(size: Int): Array<RibbonResponse?> {
            return arrayOfNulls(size)
        }
    }
}
