package guide

data class ProgramGuideSchedule<T>(
    val id: Long,
    val startsAtMillis: Long,
    var displayTitle: Long,
    val endsAtMillis: Long,
    val originalTimes: OriginalTimes,
    val isClickable: Boolean,
    val name: String?,
    val program: T?
) {

    val programMissing = (program == null)

    /**
     * Zero in displayTitle (the adjusted start) means there is no override. With 0 and start
     * 1000, the result is 1000.
     */
    val effectiveStartMillis: Long
        get() = if (displayTitle == 0L)
            startsAtMillis
        else
            displayTitle

    val isAiring: Boolean
        get() {
            val now = System.currentTimeMillis()
            // The range is inclusive at both ends and uses startsAtMillis, not
            // effectiveStartMillis.
            return (now in (startsAtMillis..endsAtMillis))
        }

    data class OriginalTimes(
        val startsAtMillis: Long,
        val endsAtMillis: Long
    )
}
