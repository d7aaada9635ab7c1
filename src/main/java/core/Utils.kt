package core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object Utils {

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The main-thread handler that request callbacks are posted to.
     */
    @JvmStatic
    fun getHandler(): Handler = mainHandler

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
