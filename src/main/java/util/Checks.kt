package util

object Checks {

    /**
     * Copies every entry of source into target; a key already in target takes the new value. A null
     * source changes nothing.
     */
    @JvmStatic
    fun merge(target: MutableMap<String, String>, source: Map<String, String>?) {
        if (source != null) {
            target.putAll(source)
        }
    }
}
