/*
 * A parcelable list of NodeData menu nodes, written as a count followed by each node's own parcel
 * data.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import app.network.response.ParcelListReader
import com.google.gson.annotations.SerializedName

data class Menu(@SerializedName("nodes") val nodes: List<NodeData>): Parcelable {
    companion object {
        @JvmField
        val CREATOR = MenuCreator()
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nodes.size)
        for (nodeData in nodes) {
            nodeData.writeToParcel(parcel, flags)
        }
    }

    class MenuCreator : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            val nodesSize = parcel.readInt()
            val nodes =ArrayList<NodeData>(nodesSize)
            var read = 0
            while (read != nodesSize) {
                // ParcelListReader.read is passed the current index and 1, and its return becomes
                // the new index. The loop stops only when that value equals the count, so a count
                // of 0 reads nothing.
                read = ParcelListReader.read(NodeData.CREATOR, parcel, nodes, read, 1)
            }
            return Menu(nodes)
        }

        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }
}
