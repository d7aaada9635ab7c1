/*
 * Receives a flow's outcome flag and an optional bundle from UserExperienceVM.finishFlow.
 */
package enums

import android.os.Bundle

interface ResultCallback {
    fun onResult(success: Boolean, bundle: Bundle?)
}
