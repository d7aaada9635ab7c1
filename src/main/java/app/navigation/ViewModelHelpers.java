package app.navigation;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.f0_2;
import ik.Intrinsics;

public final class ViewModelHelpers {
    /**
     * forClass is passed to Intrinsics.e together with the result before it is returned.
     */
    public static f0_2 getViewModel(Fragment fragment, String forClass) {
        f0_2 viewModel = fragment.E0().D();
        Intrinsics.e(viewModel, forClass);
        return viewModel;
    }
}
