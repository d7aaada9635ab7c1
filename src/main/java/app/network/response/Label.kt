/*
 * Label carries the JSON fields of one label and moves it between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order and LabelCreator reads them back
 * in that same order, so adding or moving a field means changing both sides together. Nullable
 * strings go straight through writeString, while nullable Ints get a presence flag first.
 */
package app.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Label(
        @SerializedName("type") val type: String,
        @SerializedName("url") val url: String?,
        @SerializedName("height") val height: Int?,
        @SerializedName("width") val width: Int?,
        @SerializedName("text") val text: String?,
        @SerializedName("textColor") val textColor: String?,
        @SerializedName("textSize") val textSize: Int?,
        @SerializedName("backgroundColor") val backgroundColor: String?) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(url)
        // An int slot cannot hold null, so 0 means absent and 1 means a value follows; a height of
        // 48 writes 1 then 48, and a null height writes only 0.
        if (height == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(height)
        }
        if (width == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(width)
        }
        out.writeString(text)
        out.writeString(textColor)
        if (textSize == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(textSize)
        }
        out.writeString(backgroundColor)
    }
    
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Label> = LabelCreator()
    }
    
    class LabelCreator : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label = Label(
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
        )
        
        override fun newArray(size: Int): Array<Label?> = arrayOfNulls(size)
    }
}
