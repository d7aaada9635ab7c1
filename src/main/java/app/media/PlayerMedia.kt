/*
 * Bundles what one playback session needs: stream id, media, user, first-view data, language
 * options, tracking, the current group and the next group. Gson parses it from JSON, and it passes
 * between Android components as a Parcel. The parcel layout is positional, because writeToParcel
 * and PlayerMediaCreator walk the nine constructor fields in declaration order. Adding, removing
 * or reordering a field therefore needs the same change on both sides. The language field uses the
 * Options type from app.catalog.model, not the Options in this package.
 */
package app.media

import android.os.Parcel
import android.os.Parcelable
import app.catalog.model.Group
import app.catalog.model.Options
import com.google.gson.annotations.SerializedName

data class PlayerMedia(

    @field:SerializedName("stream_uuid")
    val stream_uuid: String?,

    @field:SerializedName("media")
    val media: MediaVideo?,

    @field:SerializedName("user")
    val user: UserPlayer?,

    @field:SerializedName("first_view")
    val firstView: FirstViewPlayer?,

    @field:SerializedName("language")
    val language: Options?,

    @field:SerializedName("tracking")
    val tracking: Tracking?,

    @field:SerializedName("group")
    val group: Group?,

    @field:SerializedName("next_group_id")
    val nextGroupId: String?,

    @field:SerializedName("next_group")
    val nextGroup: Group?

) : Parcelable {

    // Not written to the parcel.
    var extra: String? = null
        set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Strings go out directly because writeString carries null itself. Only the object fields
        // below get a 0/1 presence int before their own parcel data.
        out.writeString(stream_uuid)

        if (media == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            media.writeToParcel(out, flags)
        }

        if (user == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            user.writeToParcel(out, flags)
        }

        if (firstView == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            firstView.writeToParcel(out, flags)
        }

        if (language == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            language.writeToParcel(out, flags)
        }

        if (tracking == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            tracking.writeToParcel(out, flags)
        }

        if (group == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            group.writeToParcel(out, flags)
        }
        // nextGroupId sits between group and nextGroup. For example, with group null and nextGroup
        // present, the tail reads 0, the id string, 1, then the next group's data.
        out.writeString(nextGroupId)
        if (nextGroup == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            nextGroup.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlayerMedia> = PlayerMediaCreator()
    }

    class PlayerMediaCreator : Parcelable.Creator<PlayerMedia> {
        /**
         * Each readInt consumes a presence flag written above. When the flag is nonzero, the
         * matching CREATOR reads that object from the current position, and one missing or extra
         * read shifts every later field. extra is not restored, so it comes back null.
         */
        override fun createFromParcel(source: Parcel) =
            PlayerMedia(
                source.readString(),
                if (source.readInt() == 0) null else MediaVideo.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else UserPlayer.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else FirstViewPlayer.CREATOR.createFromParcel(
                    source
                ),
                if (source.readInt() == 0) null else Options.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else Tracking.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else Group.CREATOR.createFromParcel(source),
                source.readString(),
                if (source.readInt() == 0) null else Group.CREATOR.createFromParcel(source)
            )

        override fun newArray(size: Int): Array<PlayerMedia?> = arrayOfNulls(size)
    }
}
