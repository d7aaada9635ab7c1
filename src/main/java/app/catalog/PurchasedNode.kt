/*
 * Wraps a single node id that Gson reads from node_id and that is carried as a Parcelable.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PurchasedNode(
    @SerializedName("node_id")
    val nodeId: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * nodeId is non-null, so it is written as one int with no presence flag; it is 0 when the
     * constructor is not given a value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nodeId)
    }

    companion object CREATOR : Parcelable.Creator<PurchasedNode> {
        override fun createFromParcel(parcel: Parcel): PurchasedNode {
            return PurchasedNode(parcel.readInt())
        }

        override fun newArray(size: Int): Array<PurchasedNode?> {
            return arrayOfNulls(size)
        }
    }
}
