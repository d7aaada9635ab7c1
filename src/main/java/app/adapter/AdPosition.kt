package app.adapter

/**
 * Where an ad plays in the content, by position code.
 */
enum class AdPosition(val code: Int) {
    PRE(1), MID(2), POST(3);

    companion object {
        /**
         * The name of the position with this code, or "UNKNOWN" for any other code.
         */
        @JvmStatic
        fun nameOf(code: Int): String = entries.firstOrNull { it.code == code }?.name ?: "UNKNOWN"
    }
}
