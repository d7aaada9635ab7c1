/*
 * Receives session values paired with a fixed region; when both are non-empty it applies them,
 * otherwise it requests start header info whose callback applies the returned region.
 */
package dortano

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ApaRegionCollector(private val region :String, private val viewModel: DortaNoViewModel) : FlowCollector<String>
{
    override suspend fun emit(value: String) {

        if (region.isNotEmpty() && value.isNotEmpty()){
            DortaNoViewModel.applyRegion(viewModel,region,value)
        }else{
            viewModel.viewModelScope.launch {
                viewModel.repository.getStartHeaderInfo(DortaNoViewModel.HeaderInfoCallback(viewModel))
            }
        }

    }


}
