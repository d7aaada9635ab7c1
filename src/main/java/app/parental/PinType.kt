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

    LOCK_PIN_ACCESS, // Profile lock: open a locked profile

    LOCK_PIN_CANCEL_ACCESS, // Profile lock: remove the lock

    LOCK_PIN_EDIT_PROFILE, // Profile lock: edit a locked profile

    KIDS // Kids
}
