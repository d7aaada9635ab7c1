/*
 * Applies focus styling for one of two holders chosen by mode: mode 0 recolours the view from the
 * category holder's background colour for the current focus, and other modes show the card
 * holder's container only while focused.
 */
package app.ribbon;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object owner;

    public BackgroundFocusListener(Presenter.ViewHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		switch (mode) {
			case 0:
			NavCategoryViewHolder categoryHolder = (NavCategoryViewHolder) this.owner;
			Intrinsics.checkNotNullParameter(categoryHolder, "categoryHolder");
			Context context = view.getContext();
			Intrinsics.checkNotNullExpressionValue(context, "view.context");
			view.setBackgroundColor(categoryHolder.resolveBackgroundColor(context, categoryHolder.getCategory(), false, hasFocus));
			return;

			default:
			CardPlaceholderHolder cardHolder = (CardPlaceholderHolder) this.owner;
			Intrinsics.checkNotNullParameter(cardHolder, "cardHolder");
			// 0 is VISIBLE and 8 is GONE, so the container takes no space when unfocused.
			cardHolder.getBinding().container.setVisibility(hasFocus ? 0 : 8);
			return;
       }
    }
}
