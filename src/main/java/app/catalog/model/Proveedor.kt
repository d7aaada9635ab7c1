/*
 * Holds a provider's required code and name, which Gson maps from the keys codigo and nombre, and
 * passes them through a Parcel as two strings.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Proveedor(
    @SerializedName("codigo")
    val code: String,

    @SerializedName("nombre")
    val name: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Two providers are equal only when both code and name match. hashCode combines the same two
     * fields as 31 times the code hash plus the name hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Proveedor) {
            return false
        }
        if (code != other.code) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Proveedor(code=$code, name=$name)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Proveedor> = object : Parcelable.Creator<Proveedor> {
            // The strings come back in write order, code then name. Because both are plain
            // strings, changing the order on one side would swap the values without any error.
            override fun createFromParcel(parcel: Parcel) = Proveedor(
                code = parcel.readString()!!,
                name = parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Proveedor>(size)
        }
    }
}
