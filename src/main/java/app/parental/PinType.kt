package app.parental

/**
 * Kinds of PIN lock, one for each protected action.
 */
enum class PinType {
    CONFIG_PIN, // Configuration lock

    LOCK_CHANNEL, // Channel lock

    WATCH_LOCK_CHANNEL, // View locked channel

    CONTROL_PARENTAL, // Parental controls

    PURCHASE, // Purchases

    KIDS // Kids
}
