/*
 * Holds the list of Content items that Gson reads from the "highlight" key. Parceling writes a
 * count followed by each item's fields, and the creator reads them back in the same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HighlightResponse(
    @SerializedName("highlight")
    val highlight: List<Content>
) : Parcelable {
    class HighlightResponseCreator : Parcelable.Creator<HighlightResponse> {
        override fun createFromParcel(parcel: Parcel): HighlightResponse {
            // This count comes from writeToParcel. For example, 3 means exactly three Content
            // records follow, and an empty list writes 0, so the loop never runs.
            val size = parcel.readInt()
            val items = ArrayList<Content>(size)
            var i = 0
            while (i != size) {
                items.add(Content.CREATOR.createFromParcel(parcel))
                i++
            }
            return HighlightResponse(items)
        }

        override fun newArray(size: Int) = arrayOfNulls<HighlightResponse>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = highlight
        parcel.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HighlightResponse> = HighlightResponseCreator()
    }
}
