/*
 * Models one node of a menu tree parsed by Gson. A node may hold child nodes under the childs key
 * and a raw JSON string of app behaviour that is parsed on demand. Parceling walks the tree depth
 * first: each node writes its own fields and then, if it has children, their count followed by
 * each child. CREATOR rebuilds the tree by recursing in the same order.
 */
package app.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.google.gson.annotations.SerializedName

@Instrumented
data class ChildNode(
    @SerializedName("id")
    val id: Int,

    @SerializedName("id_parent")
    val id_parent: Int,

    @SerializedName("code")
    val code: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("menu_id")
    val menu_id: Int,

    @SerializedName("level")
    val level: Int,

    @SerializedName("app_behaviour")
    private val app_behaviour: String?,

    @SerializedName("childs")
    val children: List<ChildNode>?
) : Parcelable {
    /**
     * Parses app_behaviour afresh on each call through the instrumented Gson wrapper. A null
     * string or any exception during parsing yields null, so callers cannot tell absent data from
     * malformed data.
     */
    fun parseAppBehaviour(): NodeAppBehaviour? {
        val gson = Gson()

        return try {
            if (app_behaviour != null) {
                GsonInstrumentation.fromJson(gson, app_behaviour, NodeAppBehaviour::class.java)
            } else {
                null
            }
        } catch (exception: Exception) {
            null
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(id_parent)
        out.writeString(code)
        out.writeString(text)
        out.writeInt(menu_id)
        out.writeInt(level)
        out.writeString(app_behaviour)
        // A 0 flag marks null children, while an empty list writes 1 then 0, so the two stay
        // distinct after a round trip. A node with two leaf children writes 1, 2, then each leaf's
        // fields, each ending in its own 0 flag.
        if (children == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(children.size)
            children.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChildNode> {
        override fun createFromParcel(parcel: Parcel): ChildNode {
            return ChildNode(
                id = parcel.readInt(),
                id_parent = parcel.readInt(),
                code = parcel.readString()!!,
                text = parcel.readString()!!,
                menu_id = parcel.readInt(),
                level = parcel.readInt(),
                app_behaviour = parcel.readString(),
                children = if (parcel.readInt() == 0) null else ArrayList<ChildNode>().apply { repeat(parcel.readInt()) { add(ChildNode.CREATOR.createFromParcel(parcel)) } }
            )
        }

        override fun newArray(size: Int): Array<ChildNode?> {
            return arrayOfNulls(size)
        }
    }
}
