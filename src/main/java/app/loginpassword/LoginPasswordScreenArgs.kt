/*
 * Carries the password screen's inputs (email, plan group, button info and two flags) between
 * fragments as a hand-written Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in the same order, and CREATOR is what getParcelable uses to rebuild an instance.
 */
package app.loginpassword

import android.os.Parcel
import android.os.Parcelable
import app.catalog.ButtonInfo

/**
 * Defaults let callers build an empty instance, as the fragment does when no arguments are
 * supplied.
 */
data class LoginPasswordScreenArgs(
    val email: String = "",
    val groupId: String? = null,
    val buttonInfo: ButtonInfo? = null,
    val contentIsLive: Boolean? = false,
    val isPlanSelectorFlow: Boolean? = false,
) : Parcelable {
    // Nullable values are prefixed with a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else ButtonInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // email is never null, which the constructor's !! relies on when reading it back.
        parcel.writeString(email)
        // groupId takes no presence flag, because writeString records null itself and readString
        // returns it.
        parcel.writeString(groupId)
        if (buttonInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            buttonInfo.writeToParcel(parcel, flags)
        }
        if (contentIsLive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Booleans become two ints: true writes 1,1, false writes 1,0, and null writes a
            // single 0, which the constructor reads back in that order.
            parcel.writeInt(if (contentIsLive) 1 else 0)
        }
        if (isPlanSelectorFlow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPlanSelectorFlow) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LoginPasswordScreenArgs> {
        override fun createFromParcel(parcel: Parcel): LoginPasswordScreenArgs =
            LoginPasswordScreenArgs(parcel)

        override fun newArray(size: Int): Array<LoginPasswordScreenArgs?> = arrayOfNulls(size)
    }
}
