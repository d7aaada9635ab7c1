/*
 * Wraps a Modules object, parcels it by delegating entirely to Modules, and offers a by-name view
 * of the contained modules.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Ribbons(@SerializedName("modules") val modules: Modules) : Parcelable {
    constructor(input: Parcel) : this(
        Modules.CREATOR.createFromParcel(input))

    //We need map of modules by name as key
    val modulesByKey: HashMap<String, Module> get() {
        // The custom getter builds a new map on every access. With duplicate names the last module
        // wins, because later puts overwrite earlier ones.
        val mappedModule = HashMap<String, Module>()
        modules.modules.forEach {
            mappedModule[it.name] = it
        }

        return mappedModule
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        modules.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Ribbons> {
        override fun createFromParcel(parcel: Parcel): Ribbons {
            return Ribbons(parcel)
        }

        override fun newArray(size: Int): Array<Ribbons?> {
           return arrayOfNulls(size)
        }
    }
}
