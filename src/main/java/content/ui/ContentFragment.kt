/*
 * Shows the content detail Compose screen, backed by a ContentViewModel taken from the activity's
 * ViewModelStore, so it is shared with other users of that activity. After the view is created, it
 * consumes one favorite request passed in the activity's intent.
 */
package content.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import app.catalog.model.FavoriteActionData

class ContentFragment : Fragment() {

    /**
     * Using the activity's store and factory means the view model outlives this fragment and is
     * shared with the activity.
     */
    val viewModel by createViewModelLazy(
        ContentViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ContentDetailView(
                    contentViewModel = viewModel,
                    onContentDetailAction = ContentActionHandler(this@ContentFragment),
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val intent = requireActivity().intent
        // API 33 and above use the typed lookup. Older versions use the deprecated call, and the
        // safe cast yields null for any other Parcelable type.
        val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("extra_action_favorite", FavoriteActionData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("extra_action_favorite") as? FavoriteActionData
        }
        // Removing the extra means a later onViewCreated on the same activity finds nothing and
        // does not repeat the add or delete.
        intent.removeExtra("extra_action_favorite")
        action?.let {
            // Dispatches on the action number: 0 adds and 1 deletes (FavoriteActionMapper's ADD
            // and DELETE).
            when (it.action) {
                0 -> {
                    viewModel.addFavorite(it.groupId)
                }
                1 -> {
                    viewModel.deleteFavorite(it.groupId)
                }
                else -> {
                    // Any other action number is only logged, and no favorite call is made.
                    Log.e("FavoriteIntentAction", "Unknown action: ${it.action}")
                }
            }
        }
    }
}
