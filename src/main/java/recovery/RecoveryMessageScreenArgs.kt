/*
 * Carries the screen's email as a Parcelable, defaulting to empty.
 */
package recovery

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecoveryMessageScreenArgs(val email: String = "") : Parcelable
