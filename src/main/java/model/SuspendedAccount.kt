package model

import com.google.gson.annotations.SerializedName as b_2

data class SuspendedAccount(
    @b_2("isSuspended") private var isSuspended: Boolean = false,
) {
    /**
     * Returns false unless the account was built with isSuspended set.
     */
    fun isSuspended(): Boolean = isSuspended
}
