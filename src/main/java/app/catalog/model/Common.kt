/*
 * Holds a media item's descriptive fields, read from JSON through Gson's SerializedName keys, and
 * moves them between Android components as a Parcelable. The parcel constructor must read values
 * in exactly the order writeToParcel writes them: eleven strings, then a presence marker and
 * optional ExtendedCommon, then timeshift, then a presence marker and value for publicity, then a
 * presence marker and optional AdRolls. Two derived properties walk the nested extended data to
 * report whether an episode or a preview exists.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Carries the core descriptive fields and optional extended payload for a media item.
 */
data class Common(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("large_description")
    val largeDescription: String?,
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("image_large")
    val imageLarge: String?,
    @SerializedName("image_base_horizontal")
    val imageBaseHorizontal: String?,
    @SerializedName("image_base_vertical")
    val imageBaseVertical: String?,
    @SerializedName("image_sprites")
    val imageSprites: String?,
    @SerializedName("image_still")
    val imageStill: String?,
    @SerializedName("proveedor_code")
    val providerCode: String?,
    @SerializedName("extendedcommon")
    val extendedCommon: ExtendedCommon?,
    @SerializedName("timeshift")
    val timeshift: String?,
    @SerializedName("publicity")
    val publicity: Boolean?,
    @SerializedName("rolls")
    val rolls: AdRolls?
) : Parcelable {
    /**
     * Each nullable nested value is preceded by an int marker where 0 means null; publicity true
     * arrives as 1 then 1 and null as a lone 0, so this reader consumes one or two ints
     * accordingly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) ExtendedCommon.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) AdRolls.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * True only when extendedCommon, its media and that media's episode are all non-null; any null
     * link in the chain yields false.
     */
    val hasStream: Boolean
        get() = this.extendedCommon?.media?.episode != null

    /**
     * Comparing with true turns a null chain or a null hasPreview into false; the value comes from
     * the nested media, not from the publicity field.
     */
    val isPublicity: Boolean
        get() = this.extendedCommon?.media?.hasPreview == true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(largeDescription)
        parcel.writeString(duration)
        parcel.writeString(imageLarge)
        parcel.writeString(imageBaseHorizontal)
        parcel.writeString(imageBaseVertical)
        parcel.writeString(imageSprites)
        parcel.writeString(imageStill)
        parcel.writeString(providerCode)
        // The marker tells the constructor whether to call ExtendedCommon.CREATOR; dropping it
        // would shift every later read by one value.
        if (extendedCommon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extendedCommon.writeToParcel(parcel, flags)
        }
        parcel.writeString(timeshift)
        if (publicity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (publicity) 1 else 0)
        }
        if (rolls == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rolls.writeToParcel(parcel, flags)
        }
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<Common> {
        override fun createFromParcel(parcel: Parcel): Common = Common(parcel)
        override fun newArray(size: Int): Array<Common?> = arrayOfNulls(size)
    }
}
