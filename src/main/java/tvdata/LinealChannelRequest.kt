/*
 * Fetches lineal channels through the shared API, combining fresh common params with caller
 * params.
 */
package tvdata

class LinealChannelRequest(
    private val dataSource: TvDataSource,
    private val params: Map<String, String>
) {
    suspend operator fun invoke() = dataSource.api.getLinealChannels(
        dataSource.buildCommonParams(), params
    )
}
