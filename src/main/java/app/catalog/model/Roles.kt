/*
 * Wraps the list of roles under the JSON key role and flattens their talents into TalentItem rows.
 * collectEntries asks the session SDK for a list on every call. When that list is present it
 * filters and orders the output by role id, otherwise it keeps every role with talents in stored
 * order. Parcelling writes a count followed by each Role, and the private constructor reads them
 * back the same way.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import app.config2.SessionRepository
import com.google.gson.annotations.SerializedName

class Roles(
    @field:SerializedName("role")
    private val roles: MutableList<Role>
) : Parcelable {

    /**
     * Each row holds the role id, the talent id, the name and surname joined by a space, the role
     * name and null. With the list [r2, r1], roles r1 (talent A) and r2 (talents B, C) yield B, C,
     * A. Roles absent from the list or with null talents are skipped, and an id repeated in the
     * list repeats its rows.
     */
    fun collectEntries(): List<TalentItem> {
        val list = mutableListOf<TalentItem>()
        val glTl = SessionRepository.getInstance().sdk.getGracenoteList(false)

        roles.let { roles ->
            if (glTl != null) {
                // Keep only the roles listed, in the order of the list
                for (i in 0 until glTl.length()) {
                    roles.forEach {
                        if (glTl.get(i) == it.id && it.talents != null) {
                            it.talents.talent.forEach { talent ->
                                list.add(TalentItem(it.id, talent.id, talent.name + " " + talent.surname, it.name, null))
                            }
                        }
                    }
                }
            } else {
                roles.forEach {
                    if (it.talents != null) {
                        it.talents.talent.forEach { talent ->
                            list.add(TalentItem(it.id, talent.id, talent.name + " " + talent.surname, it.name, null))
                        }
                    }
                }
            }
        }

        return list
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The count goes first so the constructor knows how many Role payloads to read.
            writeInt(roles.size)
            for ((index, _) in roles.withIndex()) {
                roles[index].writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    private constructor(parcel: Parcel) : this(
        mutableListOf<Role>().apply {
            for (x in (0 until parcel.readInt())) {
                add(Role.CREATOR.createFromParcel(parcel))
            }
        }
    )

    constructor() : this(mutableListOf<Role>())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Roles) return false

        if (roles != other.roles) return false

        return true
    }

    override fun hashCode(): Int {
        return roles.hashCode()
    }

    override fun toString(): String {
        return "Roles(role=$roles)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Roles> = object : Parcelable.Creator<Roles> {
            override fun createFromParcel(source: Parcel): Roles = Roles(source)
            override fun newArray(size: Int): Array<Roles?> = arrayOfNulls(size)
        }
    }
}
