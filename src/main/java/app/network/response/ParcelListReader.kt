package app.network.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads list entries from a parcel with their creator, in the order they were written.
 */
object ParcelListReader {
    /**
     * Reads count entries into list and returns position moved on by count, the position the
     * next call starts from.
     */
    fun <T> read(creator: Parcelable.Creator<T>, parcel: Parcel, list: MutableList<in T>, position: Int, count: Int): Int {
        repeat(count) { list.add(creator.createFromParcel(parcel)) }
        return position + count
    }

    fun <T> readInto(creator: Parcelable.Creator<T>, parcel: Parcel, list: MutableList<in T>, position: Int, count: Int): Int =
        read(creator, parcel, list, position, count)
}
