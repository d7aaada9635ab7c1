/*
 * Wraps a private suspended flag, which defaults to false, behind a getter.
 */
package model

import com.google.gson.annotations.SerializedName

data class SuspendedAccount(
    @SerializedName("isSuspended") private var isSuspended: Boolean = false,
) {
    fun isSuspended(): Boolean = isSuspended
}
