/*
 * Wraps the subtitle Options together with the selected entry, for JSON parsing and parcelling.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Subtitles(@field:SerializedName("options") val options: Options, @field:SerializedName("selected") private val selected: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // options is non-null, so its ES/PT data is written with no outer presence flag.
        // SubtitlesCreator reads it first, before the selected string, which may be null.
        options.writeToParcel(out, flags)
        out.writeString(selected)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subtitles> = SubtitlesCreator()
    }

    class SubtitlesCreator : Parcelable.Creator<Subtitles> {
        override fun createFromParcel(source: Parcel) =
                Subtitles(Options.CREATOR.createFromParcel(source), source.readString())

        override fun newArray(size: Int): Array<Subtitles?> = arrayOfNulls(size)
    }
}
