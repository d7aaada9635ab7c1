/*
 * Carries a title's metadata record, with its cast roles and genre strings, and flattens the cast
 * into TalentItem rows. getCastEntries asks the session SDK for a role id list. When one is
 * returned, it filters and orders the roles; otherwise every role is flattened in stored order.
 * The parcel layout is three strings, the cast count, each cast entry, then the genre list. The
 * creator reads them back in that order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import app.config2.SessionRepository
import com.google.gson.annotations.SerializedName

data class Gracenote(
    @SerializedName("id")
    private val id: String,
    @SerializedName("provider_id")
    private val providerId: String,
    @SerializedName("provider_code")
    private val providerCode: String,
    @SerializedName("cast")
    private val cast: MutableList<GracenoteCast>,
    @SerializedName("genres")
    private val genres: MutableList<String>
): Parcelable {

    fun hasCast(): Boolean {
        return cast != null
    }

    fun getCastEntries(): MutableList<TalentItem> {
        val pbJson = SessionRepository.getInstance().sdk.getGracenoteList(true)
        val talents = mutableListOf<TalentItem>()
        // With a role id array, only matching roles are listed, in the array's order
        if (pbJson != null) {
            // The outer loop walks the role id list, so output follows that list's order. An id
            // listed twice adds its talents twice.
            for (i in 0 until pbJson.length()) {
                cast.forEach { it ->
                    if (pbJson.get(i) == it.getRoleId()) {
                        // Each talent becomes one row whose name is the first and last name joined
                        // by a space, so Ada and Lee give "Ada Lee". A role with null talents adds
                        // nothing.
                        it.getTalents()?.forEach {tGr ->
                            talents.add(
                                TalentItem(it.getRoleId(),
                                tGr.getTalentId(), tGr.getFirstName() + " " + tGr.getLastName(), it.getRoleName(), tGr.getImage())
                            )
                        }
                    }
                }
            }
        } else {
            cast.forEach { it ->
                it.getTalents()?.forEach {tGr ->
                    talents.add(
                        TalentItem(it.getRoleId(),
                            tGr.getTalentId(), tGr.getFirstName() + " " + tGr.getLastName(), it.getRoleName(), tGr.getImage())
                    )
                }
            }
        }
        return talents
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(providerId)
            writeString(providerCode)
            writeInt(cast.size)
            cast.forEach {
                it.writeToParcel(this, flags)
            }
            writeStringList(genres)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gracenote> = GracenoteCreator()
    }

    class GracenoteCreator : Parcelable.Creator<Gracenote> {
        override fun createFromParcel(parcel: Parcel): Gracenote {
            val ci = parcel.readString()
            val prId = parcel.readString()
            val prCod = parcel.readString()
            val cas = mutableListOf<GracenoteCast>()
            val size = parcel.readInt()
            for (i in 0 until size) {
                cas.add(GracenoteCast.CREATOR.createFromParcel(parcel))
            }

            val gn = parcel.createStringArrayList()

            // A null string read from the parcel throws here instead of producing a partly filled
            // record.
            return Gracenote(ci!!, prId!!, prCod!!, cas, gn!!)
        }

        override fun newArray(size: Int): Array<Gracenote?> {
            return arrayOfNulls(size)
        }
    }
}
