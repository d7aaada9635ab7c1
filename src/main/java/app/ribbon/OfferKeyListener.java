/*
 * Handles D-pad key-down events on an offer card, moving the holder's focused flag between the
 * card and its included layout and firing the plan or subscription callbacks. Down moves the
 * highlight to the visible included layout, Up moves it back to the card, and Center clicks
 * whichever is selected. Scaling uses 1.15 for the highlighted part and 1.0 for the other.
 */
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
		PlaceholderViewHolder holder = this.owner;
		Offer offer = this.offer;
		Intrinsics.checkNotNullParameter(holder, "holder");
		Intrinsics.checkNotNullParameter(offer, "$offer");
		// Only ACTION_DOWN (0) is processed, so the matching key-up is not consumed.
		if (event.getAction() != 0) {
			return false;
		}
		// 23 is DPAD_CENTER; it is consumed even when the chosen layout is hidden and no callback
		// runs.
		if (keyCode == 23) {
			if (holder.getFocused()) {
				View includeLayout = holder.getBinding().layoutInclude;
				Intrinsics.checkNotNullExpressionValue(includeLayout, "binding.layoutInclude");
				if (includeLayout.getVisibility() == 0) {
					holder.getListener().onPlanButtonClicked(offer);
				}
			} else {
				View subscriptionLayout = holder.getBinding().layoutSubscription;
				Intrinsics.checkNotNullExpressionValue(subscriptionLayout, "binding.layoutSubscription");
				if (subscriptionLayout.getVisibility() == 0) {
					holder.getListener().onSubscribirButtonClicked(offer);
				}
			}
			return true;
		} else if (keyCode == 20) {
			// 20 is DPAD_DOWN; it returns false when the flag is already set or the included
			// layout is not VISIBLE, so the key passes on.
			if (holder.getFocused()) {
				return false;
			}
			View includeLayout2 = holder.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeLayout2, "binding.layoutInclude");
			if (!(includeLayout2.getVisibility() == 0)) {
				return false;
			}
			RelativeLayout itemLayout = holder.getBinding().itemLayout;
			Intrinsics.checkNotNullExpressionValue(itemLayout, "binding.itemLayout");
			ViewExtKt.setScale(itemLayout, 1.0f);
			View includeLayout3 = holder.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeLayout3, "binding.layoutInclude");
			ViewExtKt.setScale(includeLayout3, 1.15f);
			holder.setFocused(true);
			return true;
		} else if (keyCode != 19 || !holder.getFocused()) {
			return false;
		} else {
			RelativeLayout itemLayout2 = holder.getBinding().itemLayout;
			Intrinsics.checkNotNullExpressionValue(itemLayout2, "binding.itemLayout");
			ViewExtKt.setScale(itemLayout2, 1.15f);
			View includeLayout4 = holder.getBinding().layoutInclude;
			Intrinsics.checkNotNullExpressionValue(includeLayout4, "binding.layoutInclude");
			ViewExtKt.setScale(includeLayout4, 1.0f);
			holder.setFocused(false);
			return true;
		}
	}
}
