package app.email

import android.util.Log

/**
 * Writes a failed call to the log: `logError(message, level, where, detail, tag)`, e.g.
 * `logError(msg, "error", "onError ", msg, "PreloadUserDataManager")`. Level "error" goes out as
 * an error, any other level as debug.
 */
object ErrorLogger {
    fun logError(message: Any?, level: String, where: String, detail: Any?, tag: String) {
        val text = "$where$message" + if (detail != null && detail != message) " $detail" else ""
        if (level == "error") Log.e(tag, text) else Log.d(tag, text)
    }
}
