package app.monitoring.buffer

import monitoring.Monitoring

/**
 * Keeps the log lines to be sent to the monitoring backend. length is the number of lines held.
 */
class RemoteLogBuffer : Monitoring.LogSink {
    private val lines = ArrayList<String>()

    val length: Int
        @Synchronized get() = lines.size

    @Synchronized
    override fun onLog(level: Monitoring.LogLevel, message: String) {
        lines.add("[" + level.name + "] " + message)
    }

    /**
     * Removes up to max lines (all with a negative max) and returns them joined by newlines.
     */
    @Synchronized
    fun drain(max: Int): String {
        val count = if (max < 0) lines.size else minOf(max, lines.size)
        val taken = lines.subList(0, count)
        val text = taken.joinToString("\n")
        taken.clear()
        return text
    }
}
