package app.layout

/** Holds a mutable [count]. */
data class DeltaCounter(var count: Int = 0)
