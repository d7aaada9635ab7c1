package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Tracking(@field:SerializedName("policies") val policies: Policies, @field:SerializedName("urls") val urls: TrackingList?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * policies is non-null and written without a flag. Only urls gets a 0/1 presence int,
     * so the reader must take Policies before that flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        policies.writeToParcel(out, flags)
        if (urls == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            urls.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tracking> = TrackingCreator()
    }

    class TrackingCreator : Parcelable.Creator<Tracking> {
        override fun createFromParcel(source: Parcel) =
                Tracking(Policies.CREATOR.createFromParcel(source), if (source.readInt() == 0) null else TrackingList.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<Tracking?> = arrayOfNulls(size)
    }
}
