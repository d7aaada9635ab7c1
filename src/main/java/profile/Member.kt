/*
 * Holds one profile member parsed from JSON by Gson and lets it pass between Android components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order: four strings, then three nullable Booleans each as a presence int plus value, then two
 * strings, a presence int before the nested LastTouch, and isNewUser last.
 */
package profile

import android.os.Parcel
import android.os.Parcelable
import app.userdata.LastTouch
import com.google.gson.annotations.SerializedName

data class Member(
    @SerializedName("gamification_id") val gamificationId: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("user_image") val userImage: String?,
    @SerializedName("rol") val rol: String?,
    @SerializedName("admin") val admin: Boolean?,
    @SerializedName("change_name") val changeName: Boolean?,
    @SerializedName("is_kids") val isKids: Boolean?,
    @SerializedName("partnerUserId") val partnerUserId: String?,
    @SerializedName("user_hash") val userHash: String?,
    @SerializedName("lasttouch") val lastTouch: LastTouch?,
    var isNewUser: Boolean,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Member> {
            override fun createFromParcel(parcel: Parcel): Member {
                // Reads values in exactly the order writeToParcel wrote them; for example, admin
                // written as 1 then 0 comes back as false, while a lone 0 comes back as null.
                return Member(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) LastTouch.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Member?> = arrayOfNulls(size)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(gamificationId)
        out.writeString(username)
        out.writeString(userImage)
        out.writeString(rol)
        // A leading 0 means null; otherwise a 1 is followed by the value, so null and false stay
        // distinct.
        if (admin == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (admin) 1 else 0) }
        if (changeName == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (changeName) 1 else 0) }
        if (isKids == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(if (isKids) 1 else 0) }
        out.writeString(partnerUserId)
        out.writeString(userHash)
        // The presence int tells createFromParcel whether to call LastTouch.CREATOR, which keeps
        // both sides aligned when the field is null.
        if (lastTouch == null) out.writeInt(0) else { out.writeInt(1); lastTouch.writeToParcel(out, flags) }
        out.writeInt(if (isNewUser) 1 else 0)
    }
}
