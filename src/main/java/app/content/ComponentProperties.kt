/*
 * Holds a component's optional settings, all nullable because Gson leaves any missing JSON key
 * unset. Writing and reading the parcel must agree field by field. Strings go in directly, while
 * the nullable Boolean, list and Int each get a leading 0/1 presence flag before their value. List
 * entries use Order's own parcel format, so a change there shifts every field read after sorting.
 * resolveTypeId maps the type string to an integer and falls back to 8.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ComponentProperties(
    @SerializedName("id") var id: String?,
    @SerializedName("url") var url: String?,
    @SerializedName("type") var type: String?,
    @SerializedName("byuser") var byUser: Boolean?,
    @SerializedName("large") var title: String?,
    @SerializedName("image_highlight") var imageHighlight: String?,
    @SerializedName("imglarge") var imgLarge: String?,
    @SerializedName("ordenamiento") var sorting: MutableList<Order>?,
    @SerializedName("placeholder") var placeholder: String?,
    @SerializedName("group_id") var groupId: String?,
    @SerializedName("section") var section: String?,
    @SerializedName("live_enabled") var liveEnabled: Int?) : Parcelable {

    /**
     * Arguments mirror writeToParcel and run left to right, so each presence flag is read before
     * its value. For byUser, flag 1 then 0 gives false, and flag 0 gives null with no second read.
     */
    constructor(input: Parcel) : this(
        input.readString(),
        input.readString(),
        input.readString(),
        if (input.readInt() == 0) null else input.readInt() != 0,
        input.readString(),
        input.readString(),
        input.readString(),
        if (input.readInt() == 0) null else input.readInt().let { size ->
            val list = ArrayList<Order>(size)
            // Reads exactly the count written after the flag. For example, 1, then 2, then two
            // Order records.
            for (i in 0 until size) {
                list.add(Order.CREATOR.createFromParcel(input))
            }
            list
        },
        input.readString(),
        input.readString(),
        input.readString(),
        if (input.readInt() == 0) null else input.readInt()
    )

    /*
     * Resolve String type for enum type (used as indexer)
     * return id of type for componentType
     */
    fun resolveTypeId(): Int {
        // A null type matches no branch and returns 8, the same as any unlisted string.
        return when (type) {
            "seen" -> 1
            "favorited" -> 2
            "recording" -> 3
            "highlightPlayList" -> 4
            "Userrecommendations" -> 5
            "admincms_userchannels" -> 6
            "planselector" -> 7
            "FavoritedLive" -> 9
            "PlansOfferV2" -> 10
            else -> 8
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.url)
        parcel.writeString(this.type)
        // Flag 0 means null and nothing follows, which lets the reader skip the value read.
        if(this.byUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(this.byUser!!) 1 else 0)
        }
        parcel.writeString(this.title)
        parcel.writeString(this.imageHighlight)
        parcel.writeString(this.imgLarge)
        // Copied to a local so the smart cast to non-null holds across the size and loop reads of
        // a mutable property.
        val sorting = this.sorting
        if(sorting == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sorting.size)
            for (order in sorting) {
                order.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(this.placeholder)
        parcel.writeString(this.groupId)
        parcel.writeString(this.section)
        if(this.liveEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.liveEnabled!!)
        }
    }

    companion object CREATOR: Parcelable.Creator<ComponentProperties> {
        override fun createFromParcel(parcel: Parcel): ComponentProperties {
            return ComponentProperties(parcel)
        }

        override fun newArray(size: Int): Array<ComponentProperties?> = arrayOfNulls(size)
    }
}
