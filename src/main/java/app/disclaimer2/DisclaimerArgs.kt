/*
 * Carries a DisclaimerType between Android components as a Parcelable by writing the constant's
 * name and looking it up again by name; equality, hashing and toString depend only on that type.
 */
package app.disclaimer2

import android.os.Parcel
import android.os.Parcelable

class DisclaimerArgs(
    val type: DisclaimerType = DisclaimerType.TERMS,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(type.name)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DisclaimerArgs) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "DisclaimerArgs(type=$type)"
    }

    companion object CREATOR : Parcelable.Creator<DisclaimerArgs> {
        /**
         * Must mirror the single writeString above; a null string or an unknown constant name
         * throws instead of returning a default.
         */
        override fun createFromParcel(parcel: Parcel) =
            DisclaimerArgs(DisclaimerType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<DisclaimerArgs?>(size)
    }
}
