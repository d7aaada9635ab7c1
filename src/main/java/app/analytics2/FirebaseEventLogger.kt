package app.analytics2

import analytics.EventProvider
import analytics.Plugin
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.providers.ProviderLabels
import app.providers.ProviderRules
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * start must run before handleTrackEvent, because both lateinit fields are assigned only there.
 */
class FirebaseEventLogger(override val isEnabled: Boolean, private val context:Context) : Plugin {


    /**
     * Firebase analytics engine
     */
    private lateinit var firebaseAnalytics:FirebaseAnalytics

    /**
     * Sends the user properties before each tracked event.
     */
    private lateinit var mEngagementFirebase:EngagementFirebase

    override val name = "LoggerDispatcher"


    private val tag = "LoggerDispatcher"

    /**
     * Settings.
     */
    override val type: EventProvider = LoggerSettings.instance

    /**
     * Handle custom events - a screen view.
     * @param labels The labels.
     */
    override fun handleCustomEvent(labels: ProviderLabels) {
        Log.d(tag, "Tracking screenEvent ${labels.getLabel(type)}, ${labels.getSubtitle(type)}")
    }

    /**
     * Start the tracking plugin.
     */
    override fun start() {

        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        // Each start builds a new EngagementFirebase, so its one-time initialize sends user
        // properties again.
        val engagementFirebase = EngagementFirebase()
        this.mEngagementFirebase = engagementFirebase
        engagementFirebase.initialize()

    }

    /**
     * Handles sending an event to Firebase.
     * @param rules The rules for the event.
     */
    override fun handleTrackEvent(rules: ProviderRules){

        // Resent before every event so the properties follow the current session user.
        mEngagementFirebase.sendUserProperties()

        val analytics = firebaseAnalytics
        // A null title throws NullPointerException.
        val title = rules.getTitle(type)!!
        // Only Int, Float, Double, Long, String and Boolean extras can be sent
        val bundle: Bundle?
        if (rules.getExtras(type).isNotEmpty()) {
            bundle = Bundle()
            for (entry in rules.getExtras(type).entries) {
                // Any other type throws, and a null value fails at the !! with
                // NullPointerException.
                when {
                    entry.value is Int -> bundle.putInt(entry.key, entry.value as Int)
                    entry.value is Float -> bundle.putFloat(entry.key, entry.value as Float)
                    entry.value is Double -> bundle.putDouble(entry.key, entry.value as Double)
                    entry.value is Long -> bundle.putLong(entry.key, entry.value as Long)
                    entry.value is String -> bundle.putString(entry.key, entry.value as String)
                    entry.value is Boolean -> bundle.putBoolean(entry.key, entry.value as Boolean)
                    else -> throw RuntimeException("value type ${entry.value!!.javaClass} is illegal")
                }
            }
        } else {
            // An event with no extras is logged with null parameters.
            bundle = null
        }
        analytics.logEvent(title, bundle)

    }

}
