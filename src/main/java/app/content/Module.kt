/*
 * Describes a named module with a type string and its Components, as parsed by Gson, and maps the
 * type to an integer layout code. Parceling writes name, type and then the Components' own fields,
 * and the creator reads them back in that order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Module(
    @SerializedName("name")
    val name: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("components")
    val components: Components
) : Parcelable {
    /**
     * Matches the exact, case-sensitive type: "especial3" gives 7 and "CATEGORIES" gives 10, while
     * any unlisted value, such as "categories", falls back to 1.
     */
    val layoutType: Int
        get() = when (type) {
            "listadoinfinito" -> 2
            "carrouselrecommendedn" -> 3
            "carrouselrecommended1" -> 4
            "genericClaroMusicaRibbon" -> 5
            "especial1" -> 6
            "especial3" -> 7
            "especial5" -> 8
            "carrouseldoble" -> 9
            "CATEGORIES" -> 10
            else -> 1
        }

    class ModuleCreator : Parcelable.Creator<Module> {
        /**
         * The parcel must hold non-null name and type, or the !! throws.
         */
        override fun createFromParcel(parcel: Parcel) = Module(
            name = parcel.readString()!!,
            type = parcel.readString()!!,
            components = Components.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<Module>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        components.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Module> = ModuleCreator()
    }
}
