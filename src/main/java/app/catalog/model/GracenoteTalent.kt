/*
 * Models one person in a cast, with an id, names, an image reference and a list of integer ids,
 * and converts it to and from a Parcel. The four strings are written first, then the id count and
 * each id. GracenoteTalentCreator reads them back in the same order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GracenoteTalent(
    @SerializedName("id")
    private val id: String,
    @SerializedName("first_name")
    private val firstName: String,
    @SerializedName("last_name")
    private val lastName: String,
    @SerializedName("image")
    private val image: String,
    @SerializedName("internal_ids")
    private val internalIds: List<Int>
): Parcelable {

    fun getTalentId(): String {
        return id
    }

    fun getFirstName(): String {
        return firstName
    }

    fun getLastName(): String {
        return lastName
    }

    fun getImage(): String {
        return image
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(firstName)
            writeString(lastName)
            writeString(image)
            // The list is written as its size followed by each value, so ids 7 and 9 become 2, 7,
            // 9. An empty list writes only 0.
            writeInt(internalIds.size)
            internalIds.forEach {
                writeInt(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GracenoteTalent> = GracenoteTalentCreator()
    }

    class GracenoteTalentCreator : Parcelable.Creator<GracenoteTalent> {
        override fun createFromParcel(parcel: Parcel): GracenoteTalent {
            val t = parcel.readString()
            val fn = parcel.readString()
            val ln = parcel.readString()
            val img = parcel.readString()
            val ir = mutableListOf<Int>()
            val size = parcel.readInt()
            for (i in 0 until size) {
                ir.add(parcel.readInt())
            }

            // If any of the four strings reads back null, this throws.
            return GracenoteTalent(t!!, fn!!, ln!!, img!!, ir)
        }

        override fun newArray(size: Int): Array<GracenoteTalent?> {
            return arrayOfNulls(size)
        }
    }
}
