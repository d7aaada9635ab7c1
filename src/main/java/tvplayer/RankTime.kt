package tvplayer

/**
 * Clase data para identificar un rango de tiempo
 */
data class RankTime(val startTimeMillis: Long, val endTimeMillis: Long)
