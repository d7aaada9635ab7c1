/*
 * Carries a currency string with an optional amount and an optional regular amount, filled by Gson
 * and parcelled for Android. Each nullable Double is written as an int flag, followed by the value
 * only when it is present. PriceCreator reads the flag and then the value, in the same field
 * order.
 */
package app.catalog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Price constructor(
    @field:SerializedName("currency")
    val currency: String?,
    @field:SerializedName("amount")
    val amount: Double?,
    @field:SerializedName("regular_amount")
    private val regularAmount: Double?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.currency)
        // For example, amount 9.99 with regularAmount null writes the currency string, 1, 9.99,
        // then 0, with no double for the missing value.
        if (this.amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.amount)
        }
        if (this.regularAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(this.regularAmount)
        }
    }

    class PriceCreator : Parcelable.Creator<Price> {
        override fun createFromParcel(source: Parcel): Price {
            // Kotlin evaluates arguments left to right, so each flag is read just before its own
            // double; the two conditions are written inversely, but both map a 0 flag to null.
            return Price(
                source.readString(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() != 0) source.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : this(null, null, null)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = PriceCreator()
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Price -> false
        currency != other.currency -> false
        amount != other.amount -> false
        regularAmount != other.regularAmount -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = currency?.hashCode() ?: 0
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (regularAmount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Price(currency=$currency, amount=$amount, regularAmount=$regularAmount)"
    }
}
