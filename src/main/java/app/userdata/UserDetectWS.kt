/*
 * Holds account, ip, url and user status from a JSON reply and makes them Parcelable. The helper
 * methods parse url with android.net.Uri to get its base address, its password parameter and all
 * its query parameters, and isValidUrl checks it with java.net.URL. The parcel order is account,
 * ip, url, then UserStatus inline.
 */
package app.userdata

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.annotations.SerializedName
import java.net.URL
import kotlin.random.Random

data class UserDetectWS(
    @SerializedName("account")val account: String,
    @SerializedName("ip")val ip: String,
    @SerializedName("url")val url: String?,
    @SerializedName("user_status")val userStatus: UserStatus): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        UserStatus.CREATOR.createFromParcel(parcel)
    ) {
    }

    fun getBaseUrl(): String? {
        val parametersUrl = Uri.parse(url)
        return "${parametersUrl.scheme}://${parametersUrl.host}${parametersUrl.path}"
    }

    fun generateEmail(): String {
        val random = Random(System.currentTimeMillis()).nextInt(0, 10000)
        var number = String.format("%04d", random)
        return "${ip}_${number}@mail.example"
    }

    fun getPassword(): String {
        val parametersUrl = Uri.parse(url)
        // Returns an empty string when there is no password parameter.
        return parametersUrl.getQueryParameter("password")?:""
    }

    fun getQueryParams(): Map<String, String> {
        val parametersUrl = Uri.parse(url)
        val queryParams = mutableMapOf<String, String>()

        // Each name appears once; a repeated parameter keeps only its first value.
        parametersUrl.queryParameterNames.forEach() {
            queryParams[it] = parametersUrl.getQueryParameter(it)?:""
        }
        return queryParams
    }

    /** Return true if url is valid, when url don't is valid return false */
    fun isValidUrl(): Boolean {
        // Any exception from building the URL or converting it to a URI gives false.
        return try {
            URL(url).toURI()
            return true
        } catch (e:Exception) {
            Log.d("ipdetect","invalid url")
            false
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(ip)
        parcel.writeString(url)
        userStatus.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDetectWS> {
        override fun createFromParcel(parcel: Parcel): UserDetectWS {
            return UserDetectWS(parcel)
        }

        override fun newArray(size: Int): Array<UserDetectWS?> {
            return arrayOfNulls(size)
        }
    }

}
