/*
 * Loads APA configuration for the current user and reports progress through loading. loadApaData
 * collects the user flow; a user with both session and region goes straight to applyRegion,
 * otherwise the region is read from the config store and may be resolved through start header
 * info. applyRegion stores region and session, then launches independent metadata and asset
 * requests keyed by region. Callbacks cache results in the session SDK and persist them to the
 * config store.
 */
package dortano

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrarix.cv_adrtv.ClaroApplication
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import app.config.AppConfig
import app.config.RegionFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import model.ConfigMetadata
import model.StartHeaderInfo
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import app.preload.remote.PreloadDataSource
import app.config2.SessionRepository
import app.userdata.User
import app.userdata.UserProvider

open class DortaNoViewModel : ViewModel() {
    val tag: String = DortaNoViewModel::class.java.simpleName
    val storage: SessionRepository
    val repository: PreloadRepositoryImp
    var dataStore: AppConfig
    val apaService: UserProvider
    /**
     * Set true by loadApaData; only MetadataCallback sets it back to false, on error or after
     * saving.
     */
    val loading = MutableLiveData<Boolean>(false)

    init {
        // Throws if the application context is still null when this view model is built.
        val appContext = ClaroApplication.appContext!!
        storage = SessionRepository.getInstance()
        repository = PreloadRepositoryImp(PreloadDataSource(appContext))
        dataStore = AppConfig.getInstance(appContext)
        apaService = UserProvider.getInstance(appContext)
    }


    fun loadApaData() {

        // setValue must run on the main thread, which the init job ensures by launching on
        // Dispatchers.Main.
        loading.setValue(true)
        viewModelScope.launch {
            apaService.getCurrentUser().collect(ApaStartCollector(this@DortaNoViewModel))
        }
    }



    class ApaStartCollector(private val viewModel: DortaNoViewModel) : FlowCollector<User?> {
        override suspend fun emit(value: User?) {
             // Without a stored session and region, fall back to the region kept in the config store
             if (value != null){
                 // Example: a user with a region but an empty session takes the config-store
                 // branch below.
                 if (!value.sessionStringValue.isNullOrEmpty() && !value.region.isNullOrEmpty()){
                     applyRegion(viewModel,value.region,value.sessionStringValue!!)
                 }else{
                     RegionFlow(viewModel.dataStore.data).collect(ApaRegionObserver(viewModel))
                 }
             }else{
                 RegionFlow(viewModel.dataStore.data).collect(ApaRegionObserver(viewModel))
             }
        }

    }

    companion object{

        // Stores region and session, then requests the APA metadata and assets for that region
        fun applyRegion( viewModel: DortaNoViewModel,region: String, session: String) {
            // Both requests get this same key, so metadata and assets match the region stored just
            // below.
            val sdk = "APA_APP_KEY_PLACEHOLDER-"+ region
            viewModel.storage.country = region
            viewModel.storage.setHks(session)
            viewModel.viewModelScope.launch {
                viewModel.repository.getMetadata(sdk, MetadataCallback(viewModel))

            }

            // Runs independently of the metadata launch; asset failures are only logged and never
            // touch loading.
            viewModel.viewModelScope.launch {
                viewModel.repository.getAsset(sdk, AssetCallback(viewModel))
            }
        }
    }

    class HeaderInfoCallback(private val viewModel: DortaNoViewModel) : StartHeaderCallback {
        override fun onError(error: String) {
            Log.d(viewModel.tag, error)
        }

        override fun onSuccess(header: StartHeaderInfo) {

            applyRegion(viewModel, header.region, header.session_stringvalue)
        }
    }

    @Instrumented
    class AssetCallback(private val viewModel: DortaNoViewModel) : preload.callback.AssetCallback {
        override fun onError(error: String) {
            Log.d(
                viewModel.tag,
                "Assets error: $error"
            )
        }

        override fun onSuccess(assets: com.google.gson.internal.LinkedTreeMap<String, String>) {
            // Serialized once so the cached and persisted asset strings are identical.
            val assetString = GsonInstrumentation.toJson(Gson(), assets).toString()
            viewModel.storage.getSdk().setAssets(assetString)
            viewModel.viewModelScope.launch{
                viewModel.dataStore.saveAssets(assetString)

            }
        }
    }

    class MetadataCallback(private val viewModel: DortaNoViewModel) : preload.callback.MetadataCallback {
        override fun onError(error: String) {
            Log.d(
                viewModel.tag,
                "Metadata error: $error"
            )
            // Cleared on failure too, otherwise the indicator would stay on after a metadata
            // error.
            viewModel.loading.setValue(false)
        }

        override fun onSuccess(apaMetadata: ConfigMetadata) {
            viewModel.storage.getSdk().setMetadata(apaMetadata)
            viewModel.viewModelScope.launch {
                viewModel.dataStore.saveMetadata(apaMetadata)
                // Cleared only after saveMetadata completes, so loading ends once metadata is both
                // cached and persisted.
                viewModel.loading.setValue(false)
            }
        }
    }

}
