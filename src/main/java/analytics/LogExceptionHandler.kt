/*
 * Default Analytics exception handler: logs a fixed debug message, then prints the stack trace.
 */
package analytics

import android.util.Log

class LogExceptionHandler : Analytics.ExceptionHandler {
    override fun handleException(e: Exception) {
        Log.d("Analytics", "Analytics exception")
        e.printStackTrace()
    }
}
