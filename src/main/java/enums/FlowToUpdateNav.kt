/*
 * Carries the data for a navigation update (group id, optional button info, two nullable flags and
 * a nav type) across Android parcels. writeToParcel and the creator's createFromParcel must stay
 * in step: a group id string, a presence int followed by ButtonInfo, a presence int then a value
 * int for each flag, and finally the nav type written as its action name. Both the parcel and
 * toString go through EnumConverters to turn the nav type int into a name.
 */
package enums

import android.os.Parcel
import android.os.Parcelable
import app.catalog.ButtonInfo

/**
 * Parcelable holder of the data used to update the navigation.
 * */
data class FlowToUpdateNav(val groupId: String,
                           val buttonInfo: ButtonInfo? = null,
                           val contentIsLive: Boolean? = false,
                           val isPlanSelectorFlow: Boolean? = false,
                           val navType: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = FlowToUpdateNavCreator()
    }

    class FlowToUpdateNavCreator: Parcelable.Creator<FlowToUpdateNav> {

        override fun createFromParcel(parcel: Parcel): FlowToUpdateNav {
            // Kotlin evaluates the arguments left to right, so the reads follow the order
            // writeToParcel used; for example a null buttonInfo uses up only one int (0) before
            // the first flag is read.
            return FlowToUpdateNav(parcel.readString()!!, if(parcel.readInt() == 0) null else ButtonInfo.CREATOR.createFromParcel(parcel), if(parcel.readInt() == 0) null else parcel.readInt() != 0, if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                EnumConverters.fromActionName(parcel.readString()))
        }

        override fun newArray(size: Int): Array<FlowToUpdateNav?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "FlowToUpdateNav(groupId=" + groupId + ", buttonInfo=" + buttonInfo +
                ", contentIsLive=" + contentIsLive + ", isPlanSelectorFlow=" + isPlanSelectorFlow +
                ", navType=" + EnumConverters.getActionNameOrNull(navType) + ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.groupId)
        // Each nullable value is written as a presence marker and then its value, so contentIsLive
        // = true writes 1 then 1, while null writes only 0.
        if (this.buttonInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.buttonInfo!!.writeToParcel(out, flags)
        }
        if (this.contentIsLive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.contentIsLive!!) 1 else 0)
        }
        if (this.isPlanSelectorFlow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.isPlanSelectorFlow!!) 1 else 0)
        }
        // The nav type goes into the parcel as its action name, and createFromParcel turns it back
        // into an int with fromActionName.
        out.writeString(EnumConverters.getActionName(this.navType))
    }
}
