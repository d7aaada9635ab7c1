package analytics

import app.providers.ProviderLabels
import app.providers.ProviderList
import app.providers.ProviderRules

/**
 * The default handleEvent routes each event by its runtime type.
 */
interface Plugin {

    /**
     * Gets tracker identifier.
     */
    val type: EventProvider

    /**
     * Gets tracker's name.
     */
    val name: String

    /**
     * Returns whether the tracker is enabled or disabled.
     */
    val isEnabled: Boolean

    /**
     * Starts the tracker; [Analytics] calls it on creation when the tracker is enabled.
     */
    fun start()

    /**
     * Executes a track event.
     *
     * @param event The track event.
     */
    fun handleTrackEvent(event: ProviderRules)

    /**
     * Executes a custom event.
     *
     * @param event The custom event.
     */
    fun handleCustomEvent(event: ProviderLabels)

    /**
     * Main event listener; dispatches an event to the correct tracker handler.
     */
    fun handleEvent(event: ProviderList) {

        // exit if this event is not supported for this tracker
        if (event.isSupported(type).not())
            // Unsupported events are skipped before any handler runs.
            return

        // dispatch event to track handler
        if (event is ProviderRules) {
            handleTrackEvent(event)
        }

        // dispatch event to custom handler
        if (event is ProviderLabels) {
            // Checked independently of the previous branch, so an event of both types reaches both
            // handlers and one of neither reaches none.
            handleCustomEvent(event)
        }
    }
}
