package app.network.response

import android.os.Parcel

/**
 * Writes optional parcel values as a presence flag followed by the value.
 */
object ParcelUtil {
    /** Writes flag, then value; the reader takes the flag and, when it is non-zero, the int. */
    fun write(parcel: Parcel, flag: Int, value: Int) {
        parcel.writeInt(flag)
        if (flag != 0) parcel.writeInt(value)
    }
}
