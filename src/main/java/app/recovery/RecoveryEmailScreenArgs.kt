/*
 * Parcels exactly one field, the email string, so it can travel in a fragment Bundle.
 */
package app.recovery

import android.os.Parcel
import android.os.Parcelable

data class RecoveryEmailScreenArgs(
    val email: String
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecoveryEmailScreenArgs> {
        override fun createFromParcel(parcel: Parcel): RecoveryEmailScreenArgs {
            // Reads the single string writeToParcel wrote; the non-null assertion throws if a null
            // was read.
            return RecoveryEmailScreenArgs(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RecoveryEmailScreenArgs?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : this("")
}
