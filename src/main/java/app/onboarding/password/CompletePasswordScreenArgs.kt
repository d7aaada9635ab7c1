/*
 * Parcelable screen arguments carrying an email, which is empty when not supplied.
 */
package app.onboarding.password

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CompletePasswordScreenArgs(
    val email: String = ""
) : Parcelable
