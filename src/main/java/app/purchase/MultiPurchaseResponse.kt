/*
 * Wraps untyped response, data and errors values so they can pass between Android components as a
 * Parcelable. The three values are written and read back in the same order.
 */
package app.purchase

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MultiPurchaseResponse(
    @SerializedName("response")
    private val response: Any?,
    @SerializedName("data")
    private val data: Any?,
    @SerializedName("errors")
    private var errors: Any?
) : Parcelable {

    /**
     * Only response and data have getters; errors has none.
     */
    val responseOk: Any? get() = response
    val dataObj: Any? get() = data

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeValue(response)
        out.writeValue(data)
        out.writeValue(errors)
    }

    companion object CREATOR : Parcelable.Creator<MultiPurchaseResponse> {
        /**
         * Reads in the order writeToParcel wrote: response, data, errors. Changing one order
         * without the other swaps the fields.
         */
        override fun createFromParcel(parcel: Parcel): MultiPurchaseResponse {
            return MultiPurchaseResponse(
                parcel.readValue(MultiPurchaseResponse::class.java.classLoader),
                parcel.readValue(MultiPurchaseResponse::class.java.classLoader),
                parcel.readValue(MultiPurchaseResponse::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<MultiPurchaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}
