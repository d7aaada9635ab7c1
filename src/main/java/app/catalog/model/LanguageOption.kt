/*
 * Holds one selectable audio or subtitle option that Gson fills from the JSON keys named in the
 * annotations, and carries it between Android components through a Parcel. Equality and hashing
 * cover all fourteen fields, so two instances from separate responses compare equal when every
 * value matches. writeToParcel and CREATOR.createFromParcel share one layout: fields go out and
 * come back in constructor order, and nullable Boolean and Int values are framed by a presence
 * flag, so both sides must change together.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * optionId is the only non-nullable property, and createFromParcel enforces it with !!.
 */
class LanguageOption(@SerializedName("is_current")val isCurrent: Boolean?,
                     @SerializedName("group_id")val groupId: String?,
                     @SerializedName("content_id")val contentId: String?,
                     @SerializedName("option_id")val optionId: String,
                     @SerializedName("audio")val audio: String?,
                     @SerializedName("subtitle")val subtitle: String?,
                     @SerializedName("option_name")val optionName: String?,
                     @SerializedName("id")val id: String?,
                     @SerializedName("desc")val description: String?,
                     @SerializedName("label_short")val labelShort: String?,
                     @SerializedName("label_large")val labelLarge: String?,
                     @SerializedName("encodes")val encodes: List<String>?,
                     @SerializedName("intro_start_time")val introStartTime: Int?,
                     @SerializedName("intro_finish_time")val introFinishTime: Int?) : Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            // This negates a chain of inequalities, so the result is true only when all fourteen
            // fields match. The encodes lists are compared element by element, in order.
            other is LanguageOption -> return !(isCurrent != other.isCurrent ||
                    groupId != other.groupId ||
                    contentId != other.contentId ||
                    optionId != other.optionId ||
                    audio != other.audio ||
                    subtitle != other.subtitle ||
                    optionName != other.optionName ||
                    id != other.id ||
                    description != other.description ||
                    labelShort != other.labelShort ||
                    labelLarge != other.labelLarge ||
                    encodes != other.encodes ||
                    introStartTime != other.introStartTime ||
                    introFinishTime != other.introFinishTime)
            else -> return false
        }
    }

    /**
     * Each field's hash is folded into a running total that is multiplied by 31, with 0 standing
     * in for null, in the same field order as equals, so equal objects give equal hashes. If only
     * optionId is set, the result is optionId.hashCode() times 31 to the tenth power, with Int
     * overflow wrapping.
     */
    override fun hashCode() = ((((((((((((((isCurrent?.hashCode() ?: 0) * 31 +
            (groupId?.hashCode() ?: 0)) * 31 +
            (contentId?.hashCode() ?: 0)) * 31 +
            (optionId.hashCode())) * 31 +
            (audio?.hashCode() ?: 0)) * 31 +
            (subtitle?.hashCode() ?: 0)) * 31 +
            (optionName?.hashCode() ?: 0)) * 31 +
            (id?.hashCode() ?: 0)) * 31 +
            (description?.hashCode() ?: 0)) * 31 +
            (labelShort?.hashCode() ?: 0)) * 31 +
            (labelLarge?.hashCode() ?: 0)) * 31 +
            (encodes?.hashCode() ?: 0)) * 31 +
            (introStartTime?.hashCode() ?: 0)) * 31) +
            (introFinishTime?.hashCode() ?: 0)

    override fun toString() = "LanguageOption(isCurrent=$isCurrent, groupId=$groupId, contentId=$contentId, optionId=$optionId, audio=$audio, subtitle=$subtitle, optionName=$optionName, id=$id, description=$description, labelShort=$labelShort, labelLarge=$labelLarge, encodes=$encodes, introStartTime=$introStartTime, introFinishTime=$introFinishTime)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        isCurrent.let {
            // A null Boolean writes only the flag 0. A present one writes 1 and then 1 for true or
            // 0 for false, so true costs two ints: 1, 1.
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            }
        }
        // Strings need no flag here, because writeString records null itself and readString
        // returns it as null.
        dest.writeString(groupId)
        dest.writeString(contentId)
        dest.writeString(optionId)
        dest.writeString(audio)
        dest.writeString(subtitle)
        dest.writeString(optionName)
        dest.writeString(id)
        dest.writeString(description)
        dest.writeString(labelShort)
        dest.writeString(labelLarge)
        // A null list comes back as null through the writeStringList and createStringArrayList
        // pair, so these two calls must stay paired.
        dest.writeStringList(encodes)
        // The intro times use the same framing as isCurrent: null writes 0, and a value such as 90
        // writes 1 and then 90.
        introStartTime.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        introFinishTime.let {
            if (it == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LanguageOption> = object : Parcelable.Creator<LanguageOption> {
            // Fields are read in exactly the order writeToParcel wrote them. Each let reads the
            // flag first and reads a second int only when the flag is non-zero, so reordering
            // either side shifts every later field.
            override fun createFromParcel(parcel: Parcel) = LanguageOption(
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() })

            // The platform uses this to allocate typed arrays when reading Parcelable arrays;
            // every slot starts as null.
            override fun newArray(size: Int) = arrayOfNulls<LanguageOption>(size)
        }
    }
}
