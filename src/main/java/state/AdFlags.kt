package state

/**
 * Flags of an ad adapter: an ad can be initiated before it starts.
 */
class AdFlags : AdapterFlags() {
    var isAdInitiated = false

    override fun reset() {
        super.reset()
        isAdInitiated = false
    }
}
