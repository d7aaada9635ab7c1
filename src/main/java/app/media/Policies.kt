/*
 * Carries a tick interval and a retries count from JSON, and parcels both as optional ints.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Policies(@field:SerializedName("tick_interval") val tickInterval: Int?, @field:SerializedName("retries") private val retries: Int?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable Int becomes a presence flag plus a value. tickInterval=30 with
        // retries=null writes 1, 30, 0, and a null tickInterval writes just 0 in its place.
        if (tickInterval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tickInterval)
        }
        if (retries == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(retries)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Policies> = PoliciesCreator()
    }

    class PoliciesCreator : Parcelable.Creator<Policies> {
        /**
         * Reads a flag and then a value twice, tickInterval first, matching the write order above.
         */
        override fun createFromParcel(source: Parcel) =
                Policies(
                        if (source.readInt() == 0) null else source.readInt(),
                        if (source.readInt() == 0) null else source.readInt())

        override fun newArray(size: Int): Array<Policies?> = arrayOfNulls(size)
    }
}
