package app.cache

object ParamsFormatter {

    /**
     * Params as "{key=value, …}" for log lines.
     */
    @JvmStatic
    fun format(params: Map<String, *>?): String =
        params?.entries?.joinToString(", ", "{", "}") { "${it.key}=${it.value}" } ?: "null"
}
