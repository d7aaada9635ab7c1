/*
 * Hosts the series panel in a fragment: it builds a ComposeView whose content creates a
 * PlayerSerieViewModel from content and user repositories plus the constructor's values, then
 * hands that model to SerieScreen.
 */
package app.episode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.contentdetail.ContentDetailUserDataSource
import app.contentdetail.ContentDetailDataSource
import app.vodplayer.PlayerHost
import vcard.content.repository.ContentDataRepositoryImp
import vcard.content.repository.UserRepositoryImpl

class SerieFragment(
    val serieId: String,
    val serieSlug: String,
    val serieTitle: String,
    val tracker: PlayerHost
): Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val retorno = ComposeView(requireContext())
        retorno.setContent {
            // Built again on each composition, but ViewModelProvider only calls it when this
            // fragment has no PlayerSerieViewModel yet; serieId, serieSlug and serieTitle are
            // passed as groupId, currentSeason and playingLanguage.
            val factory = PlayerSerieViewModelFactory(
                ContentDataRepositoryImp(
                    ContentDetailDataSource(requireContext())
                ),
                UserRepositoryImpl(
                    ContentDetailUserDataSource(requireContext())
                ),
                tracker,
                groupId = serieId,
                currentSeason = serieSlug,
                playingLanguage = serieTitle
            )
            // Scoped to this fragment, so later recompositions get the same view model and keep
            // its LiveData state.
            val vm = ViewModelProvider(
                this, factory
            )[PlayerSerieViewModel::class.java]
            SerieScreen(vm)
        }
        return retorno
    }
}
