/*
 * Holds the ButtonInfo list from the JSON key button and parcels it as a count followed by each
 * button's own data.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ListButtons(
    @SerializedName(value = "button") val buttons: List<ButtonInfo>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ListButtons> {
        override fun createFromParcel(parcel: Parcel): ListButtons {
            return ListButtons(parcel)
        }

        override fun newArray(size: Int): Array<ListButtons?> {
            return arrayOfNulls(size)
        }
    }

    // The list is stored as its size followed by each button
    private constructor(parcel: Parcel) : this(
        buttons = parcel.readInt().let { size ->
            ArrayList<ButtonInfo>(size).apply {
                // Reads exactly size buttons in the order they were written. An empty list writes
                // 0 and reads back as an empty ArrayList.
                repeat(size) { add(ButtonInfo.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The list is declared non-null, so no presence flag is written before the count.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(buttons.size)
        for (button in buttons) {
            button.writeToParcel(parcel, flags)
        }
    }
}
