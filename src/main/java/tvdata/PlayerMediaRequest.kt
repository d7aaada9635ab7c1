package tvdata

class PlayerMediaRequest(
    private val dataSource: TvDataSource,
    private val params: Map<String, String>,
    private val headers: Map<String, String>,
    private val fromTime: Long?,
    private val toTime: Long?
) {
    // The media endpoint needs a newer API version than the common params carry.
    suspend operator fun invoke() = dataSource.api.getMedia(
        dataSource.buildCommonParams().apply {
            // Overwrites the v5.93 value in place; the map is built fresh for each call.
            put("api_version", "v5.94")
        },
        params, headers, fromTime, toTime
    )
}
