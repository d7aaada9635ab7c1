/*
 * Fetches the EPG menu, merging fresh common params with caller-supplied query params.
 */
package tvdata

class MenuRequest(
    private val dataSource: TvDataSource,
    private val params: Map<String, String>
) {
    suspend operator fun invoke() = dataSource.api.getEpgMenu(
        dataSource.buildCommonParams(), params
    )
}
