/*
 * Holds an optional list of Genre entries, turns their descriptions into comma-joined text, and
 * writes the list to a Parcel and reads it back. The writer emits a presence flag, then a count,
 * then each item. GenresCreator must read them in exactly that order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Genres(
    @SerializedName("genre")
    private val genre: MutableList<Genre>? = mutableListOf()
): Parcelable {

    val genreNames: String
        get() {
            // Appends each description and a comma, then drops the one trailing comma, so Drama
            // and Comedy give "Drama,Comedy". A null or empty list gives an empty string.
            val builder = StringBuilder()
            genre?.forEach {
                builder.append(it.description).append(",")
            }
            return builder.removeSuffix(",").toString()
        }

    fun getFirstTwoGenreNames(): String {
        val builder = StringBuilder()
        // Caps the count at two, so three genres yield only the first two. The list must be
        // non-null here.
        val genreMaxSize = if (genre!!.size > 2) 2 else genre.size
        for (i in 0 until genreMaxSize) {
            builder.append(genre[i].description).append(",")
        }
        return builder.removeSuffix(",").toString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // 0 marks a null list, 1 a present one followed by its size and items
        if (genre == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(genre.size)
            genre.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Genres> = GenresCreator()
    }

    class GenresCreator : Parcelable.Creator<Genres> {
        override fun createFromParcel(parcel: Parcel): Genres {
            return Genres(if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Genre>(size)
                for (i in 0 until size) {
                    list.add(Genre.CREATOR.createFromParcel(parcel))
                }
                list
            })
        }

        override fun newArray(size: Int): Array<Genres?> {
            return arrayOfNulls(size)
        }
    }
}
