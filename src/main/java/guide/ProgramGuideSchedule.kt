package guide

data class ProgramGuideSchedule<T>(
    val id: Long,
    val startsAtMillis: Long,
    var tempStartsAtMillis: Long,
    val endsAtMillis: Long,
    val originalTimes: OriginalTimes,
    val isClickable: Boolean,
    val displayTitle: String?,
    val program: T?
) {

    val programMissing = (program == null)

    /**
     * Zero in tempStartsAtMillis means there is no override. With temp 0 and start 1000, the
     * result is 1000.
     */
    val effectiveStartMillis: Long
        get() = if (tempStartsAtMillis == 0L)
            startsAtMillis
        else
            tempStartsAtMillis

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
