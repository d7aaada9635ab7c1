/*
 * Wraps two optional lists of LanguageOption, held under the JSON keys option and options, and
 * makes them Parcelable. Each list is written as a presence flag, then its size, then every
 * element through LanguageOption.writeToParcel. createFromParcel reads the same three parts back,
 * so the two methods must stay in step. Equality and hashing compare both lists by their contents,
 * in order.
 */
package app.catalog.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Options(@SerializedName("option")val option: List<LanguageOption>?,
              @SerializedName("options")val options: List<LanguageOption>?) : Parcelable {
    override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                // Two Options are equal only when both lists match element by element; a null list
                // equals only another null list.
                other is Options -> return !(option != other.option ||
                        options != other.options)
                else -> return false
            }
        }

        /**
         * The hash is the hash of option times 31 plus the hash of options, with 0 for a null
         * list.
         */
        override fun hashCode() = (((option?.hashCode() ?: 0) * 31 + (options?.hashCode() ?: 0))
        )

        override fun toString() = "Options(option=$option, options=$options)"

        override fun writeToParcel(dest: Parcel, flags: Int) {

            // A list of two options is written as 1, 2 and then each option's fields. An empty
            // list writes 1, 0 and nothing more, and it reads back as an empty list, not null.
            option.let {
                when (it) {
                    null -> dest.writeInt(0)
                    else -> {
                        dest.writeInt(1)
                        dest.writeInt(it.size)
                        it.forEach {
                            it.writeToParcel(dest, flags)
                        }
                    }
                }
            }

            options.let {
                when (it) {
                    null -> dest.writeInt(0)
                    else -> {
                        dest.writeInt(1)
                        dest.writeInt(it.size)
                        it.forEach {
                            it.writeToParcel(dest, flags)
                        }
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Options> = object : Parcelable.Creator<Options> {
                override fun createFromParcel(parcel: Parcel) = Options(
                        option = parcel.readInt().let { i -> when (i) {
                            0 -> null
                            else -> parcel.readInt().let { size ->
                                ArrayList<LanguageOption>(size).apply {
                                    var index = 0
                                    while (index != size) {
                                        add(LanguageOption.CREATOR.createFromParcel(parcel))
                                        index++
                                    }
                                }
                            }
                        } },
                        options = parcel.readInt().let { i -> when (i) {
                            0 -> null
                            else -> parcel.readInt().let { size ->
                                ArrayList<LanguageOption>(size).apply {
                                    var index = 0
                                    while (index != size) {
                                        add(LanguageOption.CREATOR.createFromParcel(parcel))
                                        index++
                                    }
                                }
                            }
                        } })

                override fun newArray(size: Int) = arrayOfNulls<Options>(size)
            }
        }
    }
