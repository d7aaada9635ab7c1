/*
 * Holds two optional subtitle settings under the JSON keys ES and PT and flattens them into a
 * Parcel. Each side is written as a presence int, followed by that SubtitleOption's own two
 * strings when the int is 1. OptionsCreator reads ES before PT in the same order.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Options(@field:SerializedName("ES") val es: SubtitleOption?, @field:SerializedName("PT") val pt: SubtitleOption?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // 0 marks a missing option so the reader skips it. For example, es=null with pt present
        // writes 0, then 1, then pt's two strings.
        if (es == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            es.writeToParcel(out, flags)
        }
        if (pt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pt.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Options> = OptionsCreator()
    }

    class OptionsCreator : Parcelable.Creator<Options> {
        override fun createFromParcel(source: Parcel) =
                Options(if (source.readInt() == 0) null else SubtitleOption.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else SubtitleOption.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<Options?> = arrayOfNulls(size)
    }
}
