package dortano

import config.FlowAdapter
import kotlinx.coroutines.flow.FlowCollector

class ApaRegionObserver(private val viewModel: DortaNoViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {

        // The emitted region is paired with each value the config store emits.
        viewModel.dataStore.getDataStore3(viewModel.dataStore.context).data.collect(FlowAdapter<String>(ApaRegionCollector(value,viewModel)))
    }
}
