package app.ribbon;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.catalog.Offer;
import app.contentlabel.ViewExtKt;
import kotlin.jvm.internal.Intrinsics;

public final class OfferKeyListener implements View.OnKeyListener {
    public final PlaceholderViewHolder owner;
    public final Offer offer;

    public OfferKeyListener(PlaceholderViewHolder placeholderViewHolder, Offer offer) {
        this.owner = placeholderViewHolder;
        this.offer = offer;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
		PlaceholderViewHolder this$0 = this.owner;
		Offer offer = this.offer;
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(offer, "$offer");
		// Only ACTION_DOWN is handled; release events are passed on unconsumed.
		if (event.getAction() != 0) {
			return false;
		}
		// Centre (23) follows the same rules as a click, and it is consumed even when no target is
		// visible.
		if (keyCode == 23) {
			if (this$0.getFocused()) {
				View includeLayout = this$0.getBinding().layoutInclude;
				Intrinsics.checkNotNullExpressionValue(includeLayout, "binding.layoutInclude");
				if (includeLayout.getVisibility() == 0) {
					this$0.getListener().onPlanButtonClicked(offer);
				}
			} else {
				View subscriptionLayout = this$0.getBinding().layoutSubscription;
				Intrinsics.checkNotNullExpressionValue(subscriptionLayout, "binding.layoutSubscription");
				if (subscriptionLayout.getVisibility() == 0) {
					this$0.getListener().onSubscribirButtonClicked(offer);
				}
			}
			return true;
		} else if (keyCode == 20) {
			if (this$0.getFocused()) {
				return false;
			}
			View includeLayout2 = this$0.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeLayout2, "binding.layoutInclude");
			if (!(includeLayout2.getVisibility() == 0)) {
				return false;
			}
			RelativeLayout itemLayout = this$0.getBinding().itemLayout;
			Intrinsics.checkNotNullExpressionValue(itemLayout, "binding.itemLayout");
			ViewExtKt.setScale(itemLayout, 1.0f);
			View includeLayout3 = this$0.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeLayout3, "binding.layoutInclude");
			ViewExtKt.setScale(includeLayout3, 1.15f);
			this$0.setFocused(true);
			return true;
		} else if (keyCode != 19 || !this$0.getFocused()) {
			return false;
		} else {
			RelativeLayout itemLayout2 = this$0.getBinding().itemLayout;
			Intrinsics.checkNotNullExpressionValue(itemLayout2, "binding.itemLayout");
			ViewExtKt.setScale(itemLayout2, 1.15f);
			View includeLayout4 = this$0.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeLayout4, "binding.layoutInclude");
			ViewExtKt.setScale(includeLayout4, 1.0f);
			this$0.setFocused(false);
			return true;
		}
	}
}
