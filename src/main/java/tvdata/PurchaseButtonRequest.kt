/*
 * Fetches purchase button info using fresh common params and the caller's own params.
 */
package tvdata

class PurchaseButtonRequest(
    private val dataSource: TvDataSource,
    private val params: Map<String, String>
) {
    suspend operator fun invoke() = dataSource.api.getPurchaseButtonInfo(
        dataSource.buildCommonParams(), params
    )
}
