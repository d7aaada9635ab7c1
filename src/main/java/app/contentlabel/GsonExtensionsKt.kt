/*
 * Gson parsing helpers that go through the GsonInstrumentation wrapper. The OrNull forms print any
 * exception's stack trace and return null instead of throwing.
 */
package app.contentlabel

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import java.lang.reflect.Type

inline fun <reified T> Gson.fromJsonOrNull(json: String?, type: Class<T>?): T? {
    return try {
        GsonInstrumentation.fromJson(this, json, type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Unlike the OrNull forms, a parse error is thrown to the caller.
 */
inline fun <reified T> Gson.fromJsonType(json: String?, typeOfT: Type): T {
    return GsonInstrumentation.fromJson<T>(this, json, typeOfT)
}

/**
 * Takes a Type rather than a Class, so parameterized targets such as lists can be parsed.
 */
inline fun <reified T> Gson.fromJsonTypeOrNull(json: String?, typeOfT: Type): T? {
    return try {
        GsonInstrumentation.fromJson<T>(this, json, typeOfT)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
