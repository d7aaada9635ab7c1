/*
 * Holds one catalogue entry whose properties Gson maps from the JSON keys named in the
 * SerializedName annotations. It derives a view-type code and a lookup key from the type field,
 * and both key branches share effectiveGroupId. The entry also travels between Android components
 * through Parcel. writeToParcel writes the constructor properties in declaration order, with a 0/1
 * flag before the optional Vistime. ContentCreator reads them back in exactly that order, so the
 * two must always change together.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Content(
        @SerializedName("id") val id: String = "",
        @SerializedName("group_id") val group_Id: String? = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("title_episode") val titleEpisode: String = "",
        @SerializedName("title_original") val titleOriginal: String = "",
        @SerializedName("description") val description: String = "",
        @SerializedName("image_highlight") val imageHighlight: String = "",
        @SerializedName("image_still") val imageStill: String = "",
        @SerializedName("image_large") val imageLarge: String = "",
        @SerializedName("image_medium") val imageMedium: String = "",
        @SerializedName("image_base_vertical") val imageBaseVertical: String = "",
        @SerializedName("format_types") val formatTypes: String = "",
        @SerializedName("duration") val duration: String = "",
        @SerializedName("year") val year: String = "",
        @SerializedName("season_number") val seasonNumber: String = "",
        @SerializedName("episode_number") val episodeNumber: String = "",
        @SerializedName("live_enabled") val liveEnabled: Int = 0,
        @SerializedName("proveedor_code") val providerCode: String = "",
        @SerializedName("special") val special: String? = "",
        @SerializedName("section") val section: String? = "",
        @SerializedName("type") val type: String = "",
        @SerializedName("app_behaviour") val url: String = "",
        @SerializedName("vistime") var vistime: Vistime? = null,
        @SerializedName("text_highlight") var textHighlight: String? = "",
        @SerializedName("is_series") var isSeries: Boolean = false
) : Parcelable {

    // Declared outside the constructor, so index and channelData are left out of equals, hashCode, copy
    // and the parcel, and reset to defaults after unparcelling.
    var index = 0

    var channelData: ChannelData? = null

    // Maps the type string to one of the companion constants, for example "node" gives SECTION
    // (2); "group", an empty type and any unlisted type all fall to ITEM.
    fun typeCode(): Int {
        return when (type) {
            "special" -> SPECIAL
            "node" -> SECTION
            "app_behaviour" -> BEHAVIOUR
            "channel" -> CHANNEL
            else -> ITEM
        }
    }

    // Builds a "prefix#value" key. For unlisted types, liveEnabled picks the prefix: type "movie"
    // with liveEnabled 1, group_Id "0" and id "42" gives "channel#42". A null special or section
    // is concatenated as the text "null".
    fun getKey(): String {
        return when (type) {
            "special" -> "special#" + special
            "node" -> "node#" + section
            "group" -> "group#" + effectiveGroupId
            "channel" -> "channel#" + effectiveGroupId
            else -> if (liveEnabled == 1) "channel#" + effectiveGroupId else "group#" + effectiveGroupId
        }
    }

    // Falls back to the content id when the group id is missing, empty or "0".
    val effectiveGroupId: String
        get() = if (group_Id.isNullOrEmpty() || group_Id == "0") id else group_Id

    override fun describeContents(): Int {
        return 0
    }

    // The field order written here is the wire format that ContentCreator reads back.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest!!.writeString(id)
        dest.writeString(group_Id)
        dest.writeString(title)
        dest.writeString(titleEpisode)
        dest.writeString(titleOriginal)
        dest.writeString(description)
        dest.writeString(imageHighlight)
        dest.writeString(imageStill)
        dest.writeString(imageLarge)
        dest.writeString(imageMedium)
        dest.writeString(imageBaseVertical)
        dest.writeString(formatTypes)
        dest.writeString(duration)
        dest.writeString(year)
        dest.writeString(seasonNumber)
        dest.writeString(episodeNumber)
        dest.writeInt(liveEnabled)
        dest.writeString(providerCode)
        dest.writeString(special)
        dest.writeString(section)
        dest.writeString(type)
        dest.writeString(url)
        // A presence flag comes first so the reader knows whether a nested Vistime block follows.
        if (vistime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            vistime!!.writeToParcel(dest, flags)
        }
        dest.writeString(textHighlight)
        // The boolean is stored as an int, 1 for true, and read back as true for any nonzero
        // value.
        dest.writeInt(if (isSeries) 1 else 0)
    }

    class ContentCreator : Parcelable.Creator<Content> {
        override fun createFromParcel(source: Parcel?): Content {
            // Reads in the exact write order. Only group_Id, special, section and textHighlight
            // are read without !!, so any other string must be non-null in the parcel or the read
            // throws NullPointerException.
            return Content(source!!.readString()!!, source.readString(), source.readString()!!, source.readString()!!, source.readString()!!,
                    source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!,
                    source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readInt(),
                    source.readString()!!, source.readString(), source.readString(), source.readString()!!, source.readString()!!,
                    if (source.readInt() == 0) null else Vistime.CREATOR.createFromParcel(source), source.readString(), source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = ContentCreator()

        /**
         * View-type codes returned by typeCode.
         */
        const val ITEM = 1
        const val SECTION = 2
        const val SPECIAL = 3
        const val BEHAVIOUR = 4
        const val CHANNEL = 5
    }
}
