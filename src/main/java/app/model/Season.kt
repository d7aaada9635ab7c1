/*
 * Holds one season of a series, mapped from JSON by Gson through the serialized names, and passes
 * it between Android components as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Episodes travel as a count followed by each Content
 * record in turn. equals and hashCode cover all eight fields, including the episode list, so two
 * seasons match only when every field and every episode compares equal.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.content.Content
import com.google.gson.annotations.SerializedName

class Season(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    private val title: String,
    @SerializedName("title_original")
    private val titleOriginal: String,
    @SerializedName("number")
    val number: String,
    @SerializedName("episodes_count")
    val episodesCount: String,
    @SerializedName("first_episode")
    private val firstEpisode: String,
    @SerializedName("image_large")
    val imageLarge: String,
    @SerializedName("episodes")
    val episodes: List<Content>
) : Parcelable {
    /**
     * Reads the seven strings in writeToParcel's order, then the episode count, then builds that
     * many Content objects from the same parcel. For example, a count of 3 makes List call
     * createFromParcel three times. A null string makes the !! throw, so every string field must
     * be non-null when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { Content.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(titleOriginal)
        parcel.writeString(number)
        parcel.writeString(episodesCount)
        parcel.writeString(firstEpisode)
        parcel.writeString(imageLarge)
        // The size must come before the elements so that the reader knows how many Content records
        // to consume.
        parcel.writeInt(episodes.size)
        for (episode in episodes) {
            episode.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            return Season(parcel)
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Checks reference identity first, then compares field by field in declaration order and stops
     * at the first difference; episodes compare by List equality, element by element.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Season -> false
            id != other.id -> false
            title != other.title -> false
            titleOriginal != other.titleOriginal -> false
            number != other.number -> false
            episodesCount != other.episodesCount -> false
            firstEpisode != other.firstEpisode -> false
            imageLarge != other.imageLarge -> false
            episodes != other.episodes -> false
            else -> true
        }
    }

    /**
     * Folds each field into the hash with the multiplier 31, in the same order as equals, so equal
     * seasons give equal hashes. Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = 31 * hash + title.hashCode()
        hash = 31 * hash + titleOriginal.hashCode()
        hash = 31 * hash + number.hashCode()
        hash = 31 * hash + episodesCount.hashCode()
        hash = 31 * hash + firstEpisode.hashCode()
        hash = 31 * hash + imageLarge.hashCode()
        hash = 31 * hash + episodes.hashCode()
        return hash
    }

    override fun toString(): String =
        "Season(id=$id, title=$title, titleOriginal=$titleOriginal, number=$number, episodesCount=$episodesCount, firstEpisode=$firstEpisode, imageLarge=$imageLarge, episodes=$episodes)"

}
