/*
 * Compose navigation graph for the terms-and-privacy flow. It starts on the notice screen and can
 * move to a web screen whose route carries a document type. The web screen's view model comes from
 * the ViewModelStoreOwner captured outside the graph, so every visit shares one instance with the
 * host. Each time the type changes, the screen loads HTML directly if metadata is present, or
 * otherwise fetches metadata first through a preload repository.
 */
package app.terms

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import app.preload.remote.PreloadDataSource
import app.privacy.NoticePrivacyScreen
import app.privacy.TermsAndPrivacyWebViewModel
import app.privacy.termsAndPrivacyWebScreen
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import kotlinx.coroutines.launch
import preload.callback.PreloadRepositoryImp

@Composable
fun TermsAndConditionsNavHost(
    navController: NavHostController = rememberNavController(),
    startRoute: String = "notice_privacy_screen",
    onAcceptedTermsAndCoditions: () -> Unit
) {
    // This is read outside the destinations so the view model belongs to the host's owner rather
    // than to a back stack entry. It must be non-null, because the web destination uses it with
    // !!.
    val termsAndPrivacyFactory = LocalViewModelStoreOwner.current

    NavHost(navController, startRoute) {

        composable("notice_privacy_screen") {

            NoticePrivacyScreen(
                navController = navController,
                onAcceptedTermsAndCoditions = onAcceptedTermsAndCoditions,
            )
        }

        // When the entry has no type argument, the type falls back to tyc_full_text.
        composable("terms_and_privacy/{type}") { backStackEntry ->

            val type = backStackEntry.arguments?.getString("type") ?: "tyc_full_text"

            val viewModel = viewModel<TermsAndPrivacyWebViewModel>(termsAndPrivacyFactory!!)

            val context = LocalContext.current

            // The effect is keyed on type, so it reruns only when the route argument changes, not
            // on every recomposition.
            LaunchedEffect(type) {
            viewModel.metadata?.let { metadata ->
                viewModel.loadHtml(
                    metadata = metadata,
                    region = viewModel.region,
                    type = type
                )
            } ?: run {
                // No metadata yet: load it through the preload repository
                val preloadRepository = PreloadRepositoryImp(PreloadDataSource(context))
                // The load is launched in the view model's scope, so it is not cancelled when this
                // effect leaves composition.
                viewModel.viewModelScope.launch {
                    viewModel.loadMetadata(preloadRepository, type)
                }
            }
            }

            termsAndPrivacyWebScreen(
                navController = navController,
                viewModel = viewModel
            )
        }
    }
}
