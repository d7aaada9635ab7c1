package core

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.alrarix.cv_adrtv.ClaroApplication
import org.json.JSONObject

object Utils {

    private val workHandler: Handler by lazy {
        val thread = HandlerThread("monitoring")
        thread.start()
        Handler(thread.looper)
    }

    /**
     * The handler of the client's own background thread: requests run there (a retry sleeps on
     * it) and their callbacks are posted to it.
     */
    @JvmStatic
    fun getHandler(): Handler = workHandler

    /**
     * The activity last resumed, as the application's tracker holds it; null before any or
     * before the application exists.
     */
    @JvmStatic
    fun getCurrentActivity(): Activity? = ClaroApplication.instance?.lifecycleCallbacks?.currentActivity

    /**
     * The map as a JSON object string; a null map gives null.
     */
    @JvmStatic
    fun stringifyMap(map: Map<String, Any?>?): String? = map?.let { JSONObject(it).toString() }

    /**
     * The bundle's entries as a JSON object string; a null bundle gives null.
     */
    @JvmStatic
    fun stringifyBundle(bundle: Bundle?): String? {
        if (bundle == null) return null
        val json = JSONObject()
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            json.put(key, JSONObject.wrap(bundle.get(key)))
        }
        return json.toString()
    }
}
