/*
 * Models one screen component that Gson reads from JSON and that moves between Android components
 * as a Parcelable. Two resolvers turn the free-text type and name strings into integer ids,
 * falling back to 2 and 4 for anything not listed. The parcel holds name, then type, then the
 * nested properties, and the parcel constructor must read them in that same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Component(
    @SerializedName("name") var name: String,
    @SerializedName("type") var type: String,
    @SerializedName("properties") var properties: ComponentProperties
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, and the nested properties consume
     * the rest of this record.
     */
    constructor(input: Parcel) : this(
        input.readString()!!,
        input.readString()!!,
        ComponentProperties.CREATOR.createFromParcel(input)
    )

    /*
     * Resolve String type for enum type (used as indexer)
     * return id of type for componentType
     */
    fun resolveTypeId(): Int {
        // Matching is exact and case-sensitive, so "highlight" falls to the else branch and gives
        // 2, and no input ever yields 13 or 14.
        return when (type) {
            "Highlight" -> 1
            "Carrouselvertical" -> 3
            "CarrouselRecommended" -> 4
            "Listadoinfinito" -> 5
            "premiumchannel" -> 6
            "Especial1" -> 7
            "Especial3" -> 8
            "Especial5" -> 9
            "Carrouselverticalampliado" -> 10
            "Carrousellomastop" -> 11
            "tooncharacter" -> 12
            "PlansOfferV2" -> 15
            "PremiumImage" -> 16
            else -> 2
        }
    }

    /**
     * Maps the component name, not its type, to a category id, which Components uses for lookups.
     * An unknown name such as "footer" gives 4.
     */
    fun resolveCategoryId(): Int {
        return when (name) {
            "background" -> 1
            "header" -> 2
            "carrousel" -> 3
            "plans_offer__v2" -> 5
            "premiumimage__v2" -> 6
            else -> 4
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        properties.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Component> {
        override fun createFromParcel(parcel: Parcel): Component {
            return Component(parcel)
        }

        override fun newArray(size: Int): Array<Component?> = arrayOfNulls(size)
    }
}
