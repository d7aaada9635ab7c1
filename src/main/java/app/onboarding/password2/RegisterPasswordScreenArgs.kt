/*
 * Carries the email, plan group id, button info and two flags into the password screen. It
 * flattens them into a Parcel by hand so they can travel under the "args" key of fragment
 * arguments.
 */
package app.onboarding.password2

import android.os.Parcel
import android.os.Parcelable
import app.catalog.ButtonInfo

data class RegisterPasswordScreenArgs(
    val email: String = "",
    val groupId: String? = null,
    val buttonInfo: ButtonInfo? = null,
    val contentIsLive: Boolean? = false,
    val isPlanSelectorFlow: Boolean? = false
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
        out.writeString(groupId)
        // Each nullable field is written as a 0 or 1 presence int, followed by its value only when
        // present. The booleans are themselves stored as 0 or 1.
        if(buttonInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            buttonInfo.writeToParcel(out, flags)
        }
        if(contentIsLive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (contentIsLive) 1 else 0)
        }
        if(isPlanSelectorFlow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isPlanSelectorFlow) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RegisterPasswordScreenArgs> {
        override fun createFromParcel(parcel: Parcel): RegisterPasswordScreenArgs {
            // Reads must follow the exact write order. For example, contentIsLive = true is
            // written as 1, 1 and read back as present and true, while null is written as a single
            // 0.
            return RegisterPasswordScreenArgs(
                parcel.readString()!!,
                parcel.readString(),
                if(parcel.readInt() != 0) ButtonInfo.CREATOR.createFromParcel(parcel) else null,
                if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if(parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<RegisterPasswordScreenArgs?> {
            return arrayOfNulls(size)
        }
    }
}
