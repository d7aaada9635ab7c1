/*
 * Wraps an optional Experience for Gson and Parcel transport. It writes a presence int and then,
 * only when the Experience is present, the Experience's own fields.
 */
package app.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserExperience(
    @SerializedName("experience")
    val experience: Experience?
) : Parcelable
{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (experience == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            experience.writeToParcel(parcel, flags)
        }
    }
    class UserExperienceCreator : Parcelable.Creator<UserExperience> {
        override fun createFromParcel(parcel: Parcel): UserExperience {
            return UserExperience(
                if (parcel.readInt() == 0) null else Experience.CREATOR.createFromParcel(parcel)
            )
        }
        override fun newArray(size: Int): Array<UserExperience?> = arrayOfNulls(size)
    }
    override fun describeContents() = 0
    companion object {@JvmField val CREATOR = UserExperienceCreator()}
}
