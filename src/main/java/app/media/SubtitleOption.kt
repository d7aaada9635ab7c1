/*
 * Pairs an internal and an external subtitle string, mapped from JSON and written to a Parcel as
 * two plain strings.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubtitleOption(@field:SerializedName("internal")val internal: String?, @field:SerializedName("external")val external: String?) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Both strings may be null because writeString encodes null, so no presence flags are
        // needed. The creator reads internal and then external, in this same order.
        out.writeString(internal)
        out.writeString(external)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubtitleOption> = SubtitleOptionCreator()
    }

    class SubtitleOptionCreator : Parcelable.Creator<SubtitleOption> {
        override fun createFromParcel(source: Parcel) =
                SubtitleOption(source.readString(), source.readString())

        override fun newArray(size: Int): Array<SubtitleOption?> = arrayOfNulls(size)
    }
}
