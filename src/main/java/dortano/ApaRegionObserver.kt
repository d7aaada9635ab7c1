package dortano

import app.config.HksFlow
import kotlinx.coroutines.flow.FlowCollector

class ApaRegionObserver(private val viewModel: DortaNoViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {

        // The emitted region is paired with each hks value the config store emits.
        viewModel.dataStore.data.collect(HksFlow(ApaRegionCollector(value,viewModel)))
    }
}
