package monitoring

import android.util.Log

/**
 * Log output of the player monitoring client. A message is written when its level is at or above
 * logLevel; it then goes to logcat and to every sink in logSinks.
 */
object Monitoring {

    private const val TAG = "Monitoring"

    /**
     * Ordered by level: VERBOSE logs everything, SILENT only messages logged at SILENT.
     */
    enum class LogLevel(@JvmField val level: Int) {
        VERBOSE(1), DEBUG(2), NOTICE(3), WARNING(4), ERROR(5), SILENT(6)
    }

    /**
     * Receives every message that passes the level check.
     */
    interface LogSink {
        fun onLog(level: LogLevel, message: String)
    }

    @JvmField
    var logLevel: LogLevel = LogLevel.ERROR

    @JvmField
    var logSinks: MutableList<LogSink>? = null

    @JvmStatic
    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    @JvmStatic
    fun log(level: LogLevel, message: String) {
        if (logLevel.level > level.level) return
        val priority = when (level) {
            LogLevel.VERBOSE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.NOTICE -> Log.INFO
            LogLevel.WARNING -> Log.WARN
            LogLevel.ERROR, LogLevel.SILENT -> Log.ERROR
        }
        Log.println(priority, TAG, message)
        logSinks?.forEach { it.onLog(level, message) }
    }

    /**
     * Logs at DEBUG.
     */
    @JvmStatic
    fun log(message: String) = log(LogLevel.DEBUG, message)

    /**
     * Logs at NOTICE.
     */
    @JvmStatic
    fun print(message: String) = log(LogLevel.NOTICE, message)

    /**
     * Logs an outgoing request at VERBOSE.
     */
    @JvmStatic
    fun logRequest(message: String) = log(LogLevel.VERBOSE, message)

    /**
     * Logs the exception and its stack trace at ERROR.
     */
    @JvmStatic
    fun logException(exception: Throwable) = log(LogLevel.ERROR, Log.getStackTraceString(exception))

    object Logger {
        @JvmStatic
        fun debug(message: String) = log(LogLevel.DEBUG, message)

        @JvmStatic
        fun warn(message: String) = log(LogLevel.WARNING, message)

        @JvmStatic
        fun error(message: String) = log(LogLevel.ERROR, message)
    }
}
