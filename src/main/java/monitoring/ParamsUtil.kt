package monitoring

object ParamsUtil {

    /**
     * The error params of an adapter event; a null value leaves its key out.
     */
    @JvmStatic
    fun buildErrorParams(code: String?, message: String?, metadata: String?): MutableMap<String, String> {
        val params = HashMap<String, String>()
        code?.let { params["errorCode"] = it }
        message?.let { params["errorMsg"] = it }
        metadata?.let { params["errorMetadata"] = it }
        return params
    }
}
