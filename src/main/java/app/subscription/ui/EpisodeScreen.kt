/*
 * Renders a full-screen black subscription modal whose content depends on how many offers the view
 * model reports. Four LiveData values from SubscriptionModalViewModel are observed as Compose
 * state, so each emission recomposes the branch picked by the offer count. Caller callbacks pass
 * down unchanged, and omitted ones fall back to the shared no-op objects.
 */
package app.subscription.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import app.catalog.ButtonInfo
import app.subscription.DetailContent
import app.subscription.OfferScreen
import app.subscription.ReturnTopBar
import app.subscription.offersDetail
import com.alrarix.clarovideo_atv.R

/**
 * The default view model is built from offers and fallbackId through the factory, but viewModel()
 * returns any instance the current ViewModelStoreOwner already holds, so new arguments on later
 * recompositions do not rebuild it.
 */
@Composable
internal fun EpisodeScreen(
    offers: ArrayList<ButtonInfo> = arrayListOf(),
    fallbackId: String,
    isFallback: Boolean,
    logoUrl: String,
    onBack: () -> Unit = NoOpAction,
    onNewFragment: (newFragment: Fragment) -> Unit = NoOpFragmentAction,
    onOfferClick: (item: ButtonInfo) -> Unit = NoOpItemAction,
    onBuyClick: (item: ButtonInfo) -> Unit = NoOpItemCallback,
    viewModel: SubscriptionModalViewModel = viewModel(
        factory = SubscriptionModalViewModelFactory(offers, fallbackId)
    )
) {
    // No initial value is given, so offerCount starts as null and draws nothing until the LiveData
    // emits, while the text labels start as empty strings.
    val offerCount by viewModel.offerCount.observeAsState()
    val titleLabel by viewModel.titleLabel.observeAsState(initial = "")
    val heading by viewModel.heading.observeAsState(initial = "")
    val cancelLabel by viewModel.cancelLabel.observeAsState(initial = "")

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_black))
    ) {
        Box(
            contentAlignment = Alignment.Center, modifier = Modifier
                .fillMaxSize()
        ) {
            when (offerCount) {
                // With zero offers, fallbackId becomes the modal name of a generic offer screen.
                0 -> {
                    OfferScreen(
                        onBack = onBack,
                        modalName = fallbackId
                    )
                }

                // With exactly one offer, the detail view reads from the view model itself and
                // gets isFallback as fromLanding.
                1 -> {
                    ReturnTopBar(onBack = onBack)
                    DetailContent(
                        vm = viewModel,
                        fromLanding = isFallback,
                        title = titleLabel,
                        source = logoUrl,
                        buttonText = heading,
                        secondaryButtonText = cancelLabel,
                        onBack = onBack,
                        onFragment = onNewFragment,
                        onLoginRequired = onOfferClick,
                        onOfferSelectedFromLanding = onBuyClick
                    )
                }

                // Nothing is shown until the offer count is known
                null -> {}

                else -> {
                    ReturnTopBar(onBack = onBack)
                    // Any other count, such as 3, lists the offers argument passed to this screen
                    // rather than data from the view model.
                    offersDetail(
                        titleLabel, cancelLabel, offers, isFallback, logoUrl, onBack, onNewFragment,
                        onOfferClick, onBuyClick
                    )
                }
            }
        }
    }
}
