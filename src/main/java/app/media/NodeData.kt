/*
 * Carries one node of a parent-linked tree: its own id, its parent's id, a code and a text. Gson
 * fills it from JSON, and Android can pass it between components as a Parcel. The parcel holds
 * four bare strings with no names, so writeToParcel and NodeDataCreator must agree on field order.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NodeData(
    @field:SerializedName(value = "id") val nodeId: String,

    @field:SerializedName(value = "id_parent") val parentId: String,

    @field:SerializedName(value = "code") val code: String,

    @field:SerializedName(value = "text") val text: String

) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.nodeId)
        out.writeString(this.parentId)
        out.writeString(this.code)
        out.writeString(this.text)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NodeData> = NodeDataCreator()
    }

    class NodeDataCreator: Parcelable.Creator<NodeData> {
        /**
         * Reads the four strings back in the exact order writeToParcel wrote them. Every
         * constructor parameter is non-null, so the !! turns a null string into a
         * NullPointerException.
         */
        override fun createFromParcel(source: Parcel) =
                NodeData(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!
                )

        override fun newArray(size: Int): Array<NodeData?> = arrayOfNulls(size)
    }
}
