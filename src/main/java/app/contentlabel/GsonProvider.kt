package app.contentlabel

import com.google.gson.Gson

object GsonProvider {
    /**
     * Created on the first getGson() call and reused afterwards; the default lazy initialisation
     * is synchronized.
     */
    val gsonLazy = lazy { Gson() }
    fun getGson(): Gson = gsonLazy.value

    /** The same shared instance, as Kotlin callers read it. */
    val gson: Gson
        @JvmName("gsonInstance") get() = gsonLazy.value
}
