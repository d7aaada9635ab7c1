package app.episode.ui

val heightFactor = 10 * 2f
val scaledSize = heightFactor * 1.3f
/**
 * 10 * 2 = 20, then 20 * 1.3 = 26, so offset = (48 - 26) / 2 = 11.
 */
val offset = (48 - scaledSize) / 2f

/**
 * Clamps [value] to [valueRange], takes its fraction within the range (0 for an empty range)
 * and multiplies it by (outputStart - outputEnd).
 */
fun scaleToRange(
    value           : Float,
    valueRange      : ClosedFloatingPointRange<Float>,
    outputStart     : Float,
    outputEnd       : Float
) : Float {

    val clamped     = value.coerceIn(valueRange.start, valueRange.endInclusive)
    val span        = valueRange.endInclusive - valueRange.start
    val fraction    = if (span == 0f) 0f else (clamped - valueRange.start) / span
    // Example: 5 in 0..10 with outputStart 100 and outputEnd 0 gives 50. Swapping the two outputs
    // gives -50.
    return fraction.coerceIn(0f, 1f) * (outputStart - outputEnd)
}
