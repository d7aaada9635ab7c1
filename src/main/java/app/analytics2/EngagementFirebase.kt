/*
 * Builds Firebase user properties from the current session. initialize gets the FirebaseAnalytics
 * instance once and sends the properties; sendUserProperties can then be called again, for example
 * before each tracked event. The subscription label is assembled from the user's payway
 * subscriptions, and it also decides the userType property.
 */
package app.analytics2

import android.content.Context
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import com.alrarix.cv_adrtv.ClaroApplication
import com.google.firebase.analytics.FirebaseAnalytics

class EngagementFirebase {

    /**
     * Firebase analytics engine
     */
    lateinit var mFirebaseAnalytics:FirebaseAnalytics

    /**
     * Context
     */
    var context:Context = ClaroApplication.instance!!.applicationContext

    /**
     * Creates the analytics engine and sends the user properties, only the first time.
     */
    fun initialize() {
        // The lateinit check makes repeat calls do nothing. Calling sendUserProperties before this
        // runs would throw, since mFirebaseAnalytics is still unset.
        if (!::mFirebaseAnalytics.isInitialized) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            sendUserProperties()
        }
    }

    /**
     * Sends the current user's id and properties to Firebase.
     */
    fun sendUserProperties(){

        val country = SessionRepository.getInstance().country
        val user = SessionRepository.getInstance().currentUser
        val deviceInfo = DeviceInfo(context)

        var subscription:String?

        val subscriptions = user?.paywayProfile?.subscriptions
        if ( subscriptions != null && !subscriptions.isEmpty() ){
            subscription = ""
            for (i in 0 until subscriptions.size) {

                // A monthly or annual match is put in front of the label, keeping any Fox or HBO
                // suffix appended before it.
                if (subscriptions[i].name.equals("CV_MENSUAL", true)) {
                    subscription = "Suscrito Mensual$subscription"
                }
                if (subscriptions[i].name.equals("CV_ANUAL", true)) {
                    subscription = "Suscrito Anual$subscription"
                }
                if (subscriptions[i].name.equals("fox", true)) {
                    // The last underscore-separated segment of the key picks the suffix. A key
                    // with no underscore yields the whole key, since split always returns at least
                    // one element.
                    val patron = subscriptions[i].key.split("_").toTypedArray()
                    if (patron[patron.size-1].equals("SPORTS", true)) {
                        subscription += "+foxsports"
                    } else if (patron[patron.size-1].equals("PLUS", true)) {
                        subscription += "+foxplus"
                    } else {
                        subscription += "+Fox"
                    }
                }
                if (subscriptions[i].name.equals("hbo", true)) {
                    subscription += "+HBO"
                }
            }

            // Without a monthly or annual plan the user counts only as registered. For example, a
            // single CV_ANUAL gives "Suscrito Anual" and is kept as is. A list in which no name
            // matches leaves the label empty, and it becomes "Registrado".
            if (!subscription!!.contains("Suscrito Mensual") && !subscription.contains("Suscrito Anual")) {
                subscription = "Registrado$subscription"
            }
        }else{
            subscription = "Registrado"
        }

        // A null user or id is sent as "0"; the two user id properties below use the same
        // fallback.
        mFirebaseAnalytics.setUserId( user?.gamificationId?:"0" )
        mFirebaseAnalytics.setUserProperty( "partner", "SAMPLEPARTNER" )
        mFirebaseAnalytics.setUserProperty( "country", country )
        mFirebaseAnalytics.setUserProperty( "os", "android" )
        mFirebaseAnalytics.setUserProperty( "userId", user?.userId?:"0"  )
        mFirebaseAnalytics.setUserProperty( "partnerUserId", user?.userId?:"0" )
        mFirebaseAnalytics.setUserProperty( "version", deviceInfo.deviceOSVersion )
        mFirebaseAnalytics.setUserProperty( "device", deviceInfo.deviceName )
        // An anonymous user gets a single space instead of a label.
        mFirebaseAnalytics.setUserProperty( "subscriptionType", if (user != null) subscription.toString() else " " )

        // Only a label containing "Suscrito", which means a monthly or annual match, counts as
        // subscribed. "Registrado" labels give not_subscribed.
        mFirebaseAnalytics.setUserProperty( "userType",
            if (user != null)
                if (subscription.isNullOrEmpty() || !subscription.contains("Suscrito") ) {
                    "not_subscribed"
                } else {
                    "subscribed"
                }
            else
            "anonymous"
        )

    }

}
