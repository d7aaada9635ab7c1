/*
 * Maps a user profile from JSON keys such as id_usuario, nombre and apellido onto English property
 * names and makes it Parcelable. All eleven fields are non-null Strings, so no presence flags are
 * used. writeToParcel writes them in declaration order and the parcel constructor reads them back
 * in the same order, so adding or reordering a field means changing both. termsAccepted is kept as
 * a String, exactly as it comes from the JSON.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("id_usuario")val userId: String,
    @SerializedName("username")val username: String,
    @SerializedName("email")val email: String,
    @SerializedName("nombre")val firstname: String,
    @SerializedName("apellido")val lastname: String,
    @SerializedName("region_cc")val regionCC: String,
    @SerializedName("region_nombre")val regionName: String,
    @SerializedName("terminos_aceptados")val termsAccepted: String,
    @SerializedName("tipo_usuario")val userType: String,
    @SerializedName("user_hash")val userHash: String,
    @SerializedName("token")val token: String): Parcelable {

    /**
     * Each readString()!! throws NullPointerException if a null string was stored at that
     * position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Order must match the parcel constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(username)
        parcel.writeString(email)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(regionCC)
        parcel.writeString(regionName)
        parcel.writeString(termsAccepted)
        parcel.writeString(userType)
        parcel.writeString(userHash)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
