/*
 * Holds a user record that Gson fills from JSON using the SerializedName keys, and lets Android
 * pass it between components as a Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a property means changing both in
 * step. Each nullable Int, Boolean or nested object is preceded by a 0/1 presence flag. LastTouch,
 * UserDetectWS and PaywayProfile write and read their own fields inline, in the middle of this
 * record's data.
 */
package app.userdata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("is_user_logged_in")var isUserIsloggedIn: Int?,
    @SerializedName("user_id")val userId: String,
    @SerializedName("username")val userName: String,
    @SerializedName("parent_id")val parentId: String,
    @SerializedName("admin")val isAdmin: Boolean,
    @SerializedName("email")val email: String,
    @SerializedName("firstname")val firstname: String,
    @SerializedName("lastname")val lastname: String,
    @SerializedName("is_kids")val isKidsProfile: Boolean,
    @SerializedName("country_code")val countryCode: String,
    @SerializedName("region")val region: String,
    @SerializedName("subregion")val subregion: String,
    @SerializedName("session_stringvalue") val sessionStringValue: String?,
    @SerializedName("session_userhash")val userHash: String,
    @SerializedName("lasttouch")val lastTouch: LastTouch?,
    @SerializedName("gamification_id")val gamificationId: String,
    @SerializedName("accepted_terms")val acceptedTerms: Int,
    @SerializedName("superhighlight")var superHighLight: ArrayList<String>,
    @SerializedName("userDetectWS")val userDetectWS: UserDetectWS?,
    @SerializedName("counterValidEmail")val counterValidEmail: Int,
    @SerializedName("validEmail")val validEmail: Boolean,
    @SerializedName("password_recovered")val passwordRecovered: Boolean,
    @SerializedName("user_token")var userToken: String,
    @SerializedName("user_session")val userSession: String,
    @SerializedName("paywayProfile")var paywayProfile: PaywayProfile,
    @SerializedName("hasUserSusc")var hasSubscriptions:Int?,
    var logged: Boolean?,
    var type: String?): Parcelable {

    /** Returns true when hasUserSusc is 1 */
    fun isSubscribed() = hasSubscriptions?.let { it == 1 } ?: false

    // Rebuilds a User by reading values in writeToParcel's order; each readString()!! throws
    // NullPointerException if null was stored for a non-null field.
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // A flag of 0 means null was written and no value follows; otherwise the next int is
            // the value, e.g. 1 is written as 1,1 and read back as 1.
            if (it == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // Reached only when the flag is 1, which matches writeToParcel calling
                // lastTouch.writeToParcel only for a non-null value.
                LastTouch.createFromParcel(parcel)
            }
        },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.createStringArrayList()!!,
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                UserDetectWS.createFromParcel(parcel)
            }
        },
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        PaywayProfile.createFromParcel(parcel),
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                parcel.readInt()
            }
        },
        parcel.readInt().let {
            // logged takes two ints when present: false is written as 1,0 and read back as false,
            // while null is written as a single 0.
            if (it == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        parcel.readString()
    ) {
    }

    // Write order must mirror the parcel constructor field by field, or every later value is read
    // from the wrong position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied to a local because the property is a var, and Kotlin can only smart-cast a stable
        // value to Int.
        val loggedIn = isUserIsloggedIn
        if (loggedIn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(loggedIn)
        }
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(parentId)
        // Booleans are stored as 1 or 0, and the reader turns them back with != 0.
        parcel.writeInt(if (isAdmin) {
            1
        } else {
            0
        })
        parcel.writeString(email)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeInt(if (isKidsProfile) {
            1
        } else {
            0
        })
        parcel.writeString(countryCode)
        parcel.writeString(region)
        parcel.writeString(subregion)
        // sessionStringValue and type are nullable but are written without a flag: writeString
        // stores the null and readString returns it.
        parcel.writeString(sessionStringValue)
        parcel.writeString(userHash)
        // lastTouch is a val, so its null check smart-casts directly without a local copy.
        if (lastTouch == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastTouch.writeToParcel(parcel, flags)
        }
        parcel.writeString(gamificationId)
        parcel.writeInt(acceptedTerms)
        // Paired with createStringArrayList on the read side, whose !! expects a list and not
        // null.
        parcel.writeStringList(superHighLight)
        if (userDetectWS == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userDetectWS.writeToParcel(parcel, flags)
        }
        parcel.writeInt(counterValidEmail)
        parcel.writeInt(if (validEmail) {
            1
        } else {
            0
        })
        parcel.writeInt(if (passwordRecovered) {
            1
        } else {
            0
        })
        parcel.writeString(userToken)
        parcel.writeString(userSession)
        // Written with no presence flag because paywayProfile is non-null; the reader calls
        // PaywayProfile.createFromParcel unconditionally.
        paywayProfile.writeToParcel(parcel, flags)
        val subscriptions = hasSubscriptions
        if (subscriptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subscriptions)
        }
        val isLogged = logged
        if (isLogged == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLogged) {
                1
            } else {
                0
            })
        }
        parcel.writeString(type)
    }

    // Returns 0 because the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up this object by the name CREATOR to rebuild instances from a Parcel.
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        /**
         * The framework fills the array of nulls with the instances it reads.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
