package pelnodex.remote

/**
 * Builds the query maps of the data sources from alternating keys and values:
 * create("authpn", a, "authpt", b) gives {authpn=a, authpt=b}. A trailing key without a value is
 * dropped.
 */
object MapFactory {
    fun create(vararg keysAndValues: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (i in 0 until keysAndValues.size - 1 step 2) {
            map[keysAndValues[i]] = keysAndValues[i + 1]
        }
        return map
    }

    fun createMap(vararg keysAndValues: String): HashMap<String, String> = create(*keysAndValues)

    fun createHashMap(vararg keysAndValues: String): HashMap<String, String> = create(*keysAndValues)

    fun of(vararg keysAndValues: String): HashMap<String, String> = create(*keysAndValues)

    fun protectedMapOf(vararg keysAndValues: String): HashMap<String, String> = create(*keysAndValues)
}
