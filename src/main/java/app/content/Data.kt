/*
 * Pairs optional live and vod language preferences and moves them through Parcel. writeToParcel
 * writes a 0/1 presence flag for each, live first, and DataCreator reads the flags in the same
 * order. It parses a nested LanguagePreferences only after a 1.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Data (
        @SerializedName("live") var live: LanguagePreferences?,
        @SerializedName("vod") var vod: LanguagePreferences?
) : Parcelable {
    class DataCreator : Parcelable.Creator<Data> {
        override fun createFromParcel(`in`: Parcel): Data {
            // Kotlin evaluates the arguments left to right, so the first flag and its block become
            // live and the second become vod.
            return Data(
                    if (`in`.readInt() == 0) null else LanguagePreferences.CREATOR.createFromParcel(`in`),
                    if (`in`.readInt() == 0) null else LanguagePreferences.CREATOR.createFromParcel(`in`)
            )
        }

        override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            if (live != null) {
                writeInt(1)
                live?.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
            if (vod != null) {
                writeInt(1)
                vod?.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data> = DataCreator()
    }
}
