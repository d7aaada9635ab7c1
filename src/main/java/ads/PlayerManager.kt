package ads

import android.content.Context
import app.ads.AdManager
import app.ads.AdRequestHelper

/**
 * The ads client shared by the player views; the first view creates it and stores it as instance.
 */
class PlayerManager(context: Context) {
    @JvmField var client: AdManager
    @JvmField var listener: StateListener? = null
    @JvmField var enabled = false

    companion object {
        /**
         * Single shared instance; null until something assigns it.
         */
        @JvmField var instance: PlayerManager? = null
    }

    init {
        // Ad client bound to the application context, with this manager's event handler
        val adRequestConfig = AdRequestHelper.AdRequestConfig(
            10000L, -1, -1, true, true,
            -1, null, null, null, null, null,
            AdEventHandler(this), null, null, false
        )
        // The application context is used so the client never holds an Activity or another
        // short-lived context.
        client = AdManager(context.applicationContext, adRequestConfig, AdManager.Callbacks(null), null)
    }
}
