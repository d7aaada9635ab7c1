/*
 * Describes one catalog item, with title, year, duration, live flag, credits time and channel
 * number, plus optional nested rating, provider, series, season, episode and language objects, all
 * filled by Gson from the annotated JSON keys. writeToParcel emits the fields in constructor order
 * and CREATOR rebuilds them in the same order, with each nullable nested object or number preceded
 * by a 0/1 presence flag. Nested objects are written through their own writeToParcel and read back
 * through the matching class's CREATOR, so no type information is stored and each field's type is
 * fixed by its position. equals and hashCode span all thirteen fields.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * duration is the only non-nullable property, and it is read back with !!.
 */
class Media(
    @SerializedName("originaltitle")
    val originalTitle: String?,

    @SerializedName("publishyear")
    val publishYear: String?,

    @SerializedName("rating")
    val rating: Rating?,

    @SerializedName("duration")
    val duration: String,

    @SerializedName("haspreview")
    val hasPreview: Boolean?,

    @SerializedName("islive")
    val isLive: Int?,

    @SerializedName("rollingcreditstime")
    val creditsTime: Int?,

    @SerializedName("proveedor")
    val provider: Proveedor?,

    @SerializedName("serie")
    val serie: Series?,

    @SerializedName("serieseason")
    val serieSeason: SerieSeason?,

    @SerializedName("episode")
    val episode: Episode?,

    @SerializedName("channel_number")
    val channelNumber: String?,

    @SerializedName("language")
    val language: Language?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Fields are compared one by one, returning false at the first mismatch. Nested objects are
     * compared with their own equals, so whether two Media match depends on how those classes
     * define equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Media) {
            return false
        }
        if (originalTitle != other.originalTitle) {
            return false
        }
        if (publishYear != other.publishYear) {
            return false
        }
        if (rating != other.rating) {
            return false
        }
        if (duration != other.duration) {
            return false
        }
        if (hasPreview != other.hasPreview) {
            return false
        }
        if (isLive != other.isLive) {
            return false
        }
        if (creditsTime != other.creditsTime) {
            return false
        }
        if (provider != other.provider) {
            return false
        }
        if (serie != other.serie) {
            return false
        }
        if (serieSeason != other.serieSeason) {
            return false
        }
        if (episode != other.episode) {
            return false
        }
        if (channelNumber != other.channelNumber) {
            return false
        }
        if (language != other.language) {
            return false
        }
        return true
    }

    /**
     * hashCode is called directly on nullable values, and Kotlin's nullable hashCode extension
     * gives 0 for null. A Media with every optional field null therefore hashes to duration's hash
     * multiplied by 31 once for each of the nine fields that follow it.
     */
    override fun hashCode(): Int {
        var result = originalTitle.hashCode()
        result = 31 * result + publishYear.hashCode()
        result = 31 * result + rating.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + hasPreview.hashCode()
        result = 31 * result + isLive.hashCode()
        result = 31 * result + creditsTime.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + serie.hashCode()
        result = 31 * result + serieSeason.hashCode()
        result = 31 * result + episode.hashCode()
        result = 31 * result + channelNumber.hashCode()
        result = 31 * result + language.hashCode()
        return result
    }

    override fun toString(): String {
        return "Media(originalTitle=$originalTitle, publishYear=$publishYear, rating=$rating, duration=$duration, hasPreview=$hasPreview, isLive=$isLive, creditsTime=$creditsTime, provider=$provider, serie=$serie, serieSeason=$serieSeason, episode=$episode, channelNumber=$channelNumber, language=$language)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Strings carry no presence flag, since writeString records null directly.
        dest.writeString(originalTitle)
        dest.writeString(publishYear)
        // Nested Parcelables are written inline after a 1 flag rather than through
        // writeParcelable. No class name comes before them, so the reader must call the exact
        // CREATOR for this position.
        rating.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeString(duration)
        // Boolean framing works like this: null writes 0, true writes 1, 1 and false writes 1, 0.
        hasPreview.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    dest.writeInt(if (it) 1 else 0)
                }
            }
        }
        // isLive and creditsTime are nullable Ints framed the same way; for example, a creditsTime
        // of 1200 is written as 1 followed by 1200.
        isLive.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    dest.writeInt(it)
                }
            }
        }
        creditsTime.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    dest.writeInt(it)
                }
            }
        }
        provider.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        serie.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        serieSeason.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        episode.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
        // channelNumber sits between episode and language in the layout, so the reader must also
        // take it after episode.
        dest.writeString(channelNumber)
        language.let {
            when (it) {
                null -> dest.writeInt(0)
                else -> {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }
    }

    // Titles longer than sizeOfTitleEnd are cut to sizeOfTitleEnd - 1 characters plus "..."
    fun truncatedTitle(sizeOfTitleEnd: Int): String {
        return when {
            // Example: a 12-character title with sizeOfTitleEnd 10 becomes its first 9 characters
            // plus three dots, 12 characters in all. A title of exactly 10 characters is returned
            // unchanged, and a null title gives an empty string without reaching the !!.
            originalTitle.orEmpty().length > sizeOfTitleEnd -> originalTitle!!.substring(0, sizeOfTitleEnd - 1) + "..."
            else -> originalTitle.orEmpty()
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            // Each nullable field reads its flag first, and only a non-zero flag triggers the
            // value read. A 0 therefore uses up a single int, and the next field starts right
            // after it.
            override fun createFromParcel(parcel: Parcel) = Media(
                originalTitle = parcel.readString(),
                publishYear = parcel.readString(),
                rating = parcel.readInt().let { i ->
                    when (i) {
                        // Rating is rebuilt straight from its CREATOR, matching the inline write
                        // in writeToParcel.
                        0 -> null
                        else -> Rating.CREATOR.createFromParcel(parcel)
                    }
                },
                duration = parcel.readString()!!,
                hasPreview = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> parcel.readInt() != 0
                    }
                },
                isLive = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> parcel.readInt()
                    }
                },
                creditsTime = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> parcel.readInt()
                    }
                },
                provider = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> Proveedor.CREATOR.createFromParcel(parcel)
                    }
                },
                serie = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> Series.CREATOR.createFromParcel(parcel)
                    }
                },
                serieSeason = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> SerieSeason.CREATOR.createFromParcel(parcel)
                    }
                },
                episode = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> Episode.CREATOR.createFromParcel(parcel)
                    }
                },
                channelNumber = parcel.readString(),
                language = parcel.readInt().let { i ->
                    when (i) {
                        0 -> null
                        else -> Language.CREATOR.createFromParcel(parcel)
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<Media>(size)
        }
    }
}
