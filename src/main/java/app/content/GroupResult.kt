/*
 * Wraps one optional Common object and moves it through an Android Parcel by writing an int
 * presence flag before the Common's own fields. The creator reads that flag first, so a null
 * common survives the round trip.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import app.catalog.model.Common
import com.google.gson.annotations.SerializedName

data class GroupResult(
    @SerializedName("common")
    val common: Common?
) : Parcelable {
    class GroupResultCreator : Parcelable.Creator<GroupResult> {
        override fun createFromParcel(parcel: Parcel) = GroupResult(
            common = if (parcel.readInt() == 0) null else Common.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<GroupResult>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 means absent and 1 means present; createFromParcel reads Common fields only
        // when the flag is nonzero.
        if (common == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            common.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupResult> = GroupResultCreator()
    }
}
