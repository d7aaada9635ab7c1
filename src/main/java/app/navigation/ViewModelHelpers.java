package app.navigation;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelHelpers {
    /**
     * forClass is passed to Intrinsics.checkNotNullExpressionValue together with the result before it is returned.
     */
    public static ViewModelStore getViewModel(Fragment fragment, String forClass) {
        ViewModelStore viewModel = fragment.requireActivity().getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModel, forClass);
        return viewModel;
    }
}
