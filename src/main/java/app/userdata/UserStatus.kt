/*
 * Carries two string flags about a user that Gson parses and Android passes between components as
 * a Parcelable. Equality, hash and text form cover both fields.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserStatus(
    @SerializedName("user_exists") private val userExist: String,
    @SerializedName("active_susc") private val activeSusc: String
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is UserStatus) {
            if (this.userExist != other.userExist) return false
            return this.activeSusc == other.activeSusc
        }

        return false
    }

    override fun hashCode(): Int {
        var result: Int = userExist.hashCode()
        result = 31 * result + activeSusc.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserStatus(userExist=$userExist, activeSusc=$activeSusc)"
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: userExist first, then activeSusc.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.userExist)
        dest.writeString(this.activeSusc)
    }

    class UserStatusCreator : Parcelable.Creator<UserStatus> {
        override fun createFromParcel(parcel: Parcel): UserStatus {
            // The !! throws if either string was written as null.
            return UserStatus(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserStatus> = UserStatusCreator()
    }
}
