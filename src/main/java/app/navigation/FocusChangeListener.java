/*
 * Focus handler whose target and effect depend on type. With 0, the target is a GridFragment, and
 * gaining focus passes focus on to the first child of its categories view. With any other value,
 * the target is a TalentDialogFragment, and its back button card is resized as focus comes and
 * goes. The target must match the type, or the cast in onFocusChange throws ClassCastException.
 */
package app.navigation;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import com.alrarix.clarovideo_atv.databinding.FragmentGridBinding;
import com.alrarix.clarovideo_atv.databinding.FragmentTalentBinding;
import androidx.leanback.widget.VerticalGridView;
import kotlin.jvm.internal.Intrinsics;
import content.ui.TalentDialogFragment;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final Object target;

    public FocusChangeListener(Fragment target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                GridFragment gridFragment = (GridFragment) obj;
                Intrinsics.checkNotNullParameter(gridFragment, "gridFragment");
                // Losing focus does nothing here, and if categories has no children getChildAt(0)
                // is null and focus stays put.
                if (z) {
                    FragmentGridBinding binding = gridFragment.getBinding();
                    Intrinsics.checkNotNull(binding);
                    View childAt = binding.categories.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            default:
                TalentDialogFragment talentDialog = (TalentDialogFragment) obj;
                Intrinsics.checkNotNullParameter(talentDialog, "talentDialog");
                // Focused gives 336 by 55 pixels and unfocused 292 by 48; 8388613 is Gravity.END,
                // so the card stays at the end edge as it grows.
                LinearLayout.LayoutParams layoutParams = z ? new LinearLayout.LayoutParams(336, 55) : new LinearLayout.LayoutParams(292, 48);
                layoutParams.gravity = 8388613;
                FragmentTalentBinding binding2 = talentDialog.getBinding();
                Intrinsics.checkNotNull(binding2);
                binding2.backBtnCv.setLayoutParams(layoutParams);
                return;
        }
    }
}
