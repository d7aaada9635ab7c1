/*
 * Reacts to focus changes in one of two ways chosen by mode. Mode 0 serves a text field: it
 * reports focus through a callback, moves the cursor or hides the keyboard, and mirrors focus into
 * ValidationState's error visibility. Other modes serve an offer card, scaling it and showing or
 * hiding its included layout.
 */
package app.error;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.catalog.BtnFeature;
import app.catalog.Offer;
import app.catalog.Translation;
import app.ribbon.PlaceholderViewHolder;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Collection;

public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public FieldFocusListener(Object target, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		switch (mode) {
			case 0:
			Function1<Boolean, Unit> onValueChange = (Function1) this.target;
			Ref.ObjectRef<InputMethodManager> inputMethodManager = (Ref.ObjectRef) this.extra;
			Intrinsics.checkNotNullParameter(inputMethodManager, "$inputMethodManager");
			// Views that are not an EditText are ignored, so neither the callback nor the error
			// state changes.
			if (view instanceof EditText) {
				onValueChange.invoke(Boolean.valueOf(hasFocus));
				// Setting the selection to length() puts the cursor after the last character; a
				// 5-character text gets selection 5.
				if (hasFocus) {
					((EditText) view).setSelection(((EditText) view).length());
				} else {
					InputMethodManager input = inputMethodManager.element;
					// The manager reference must be filled before focus is lost; a null element
					// throws here.
					Intrinsics.checkNotNull(input);
					input.hideSoftInputFromWindow(((EditText) view).getWindowToken(), 0);
				}
				((MutableState) ValidationState.INSTANCE.getErrorVisible()).setValue(Boolean.valueOf(hasFocus));
			}
			return;

			default:
			PlaceholderViewHolder holder = (PlaceholderViewHolder) this.target;
			Offer offer = (Offer) this.extra;
			Intrinsics.checkNotNullParameter(holder, "holder");
			Intrinsics.checkNotNullParameter(offer, "$offer");
			View root = holder.getBinding().itemLayout;
			Intrinsics.checkNotNullExpressionValue(root, "binding.itemLayout");
			// A focused card is drawn at 115% in both axes, while the included layout is kept at
			// 100%.
			float scale = hasFocus ? 1.15f : 1.0f;
			root.setScaleX(scale);
			root.setScaleY(scale);
			View includeView = holder.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeView, "binding.layoutInclude");
			includeView.setScaleX(1.0f);
			includeView.setScaleY(1.0f);
			if (hasFocus) {
				Translation translation = offer.getTranslation();
				if (translation != null) {
					BtnFeature feature = translation.getBtnFeature();
					if (feature != null) {
						Collection texts2 = feature.getTexts2();
						// The included layout becomes visible only when texts2 exists and has at
						// least one entry; otherwise its visibility is left unchanged.
						if (!(texts2 == null || texts2.isEmpty())) {
							View includeLayout = holder.getBinding().layoutInclude;
							Intrinsics.checkNotNullExpressionValue(includeLayout, "binding.layoutInclude");
							includeLayout.setVisibility(0);
						}
					}
				}
			} else {
				// Blur clears the holder's focused flag and sets the included layout to GONE (8).
				holder.setFocused(false);
				View includeLayout = holder.getBinding().layoutInclude;
				Intrinsics.checkNotNullExpressionValue(includeLayout, "binding.layoutInclude");
				includeLayout.setVisibility(8);
			}
			return;
		}
	}
}
