/*
 * Grows the card holder's button layout to 115% while it has focus and restores 100% on blur, via
 * ViewExtKt.setScale.
 */
package app.ribbon;

import android.view.View;
import android.widget.LinearLayout;

import app.contentlabel.ViewExtKt;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonFocusListener implements View.OnFocusChangeListener {
    public final ImageCardViewHolder owner;

    public ButtonFocusListener(ImageCardViewHolder imageCardViewHolder) {
        this.owner = imageCardViewHolder;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        ImageCardViewHolder holder = this.owner;
        // Throws if the holder captured at construction was null.
        Intrinsics.checkNotNullParameter(holder, "holder");
        LinearLayout layoutButton = holder.getBinding().layoutButton;
        Intrinsics.checkNotNullExpressionValue(layoutButton, "binding.layoutButton");
        ViewExtKt.setScale(layoutButton, hasFocus ? 1.15f : 1.0f);
    }
}
