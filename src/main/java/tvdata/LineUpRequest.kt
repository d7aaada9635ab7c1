/*
 * Fetches the EPG lineup, sending the shared common params plus caller-supplied params.
 */
package tvdata

class LineUpRequest(
    private val dataSource: TvDataSource,
    private val params: Map<String, String>
) {
    suspend operator fun invoke() = dataSource.api.getEpgLineup(
        dataSource.buildCommonParams(), params
    )
}
