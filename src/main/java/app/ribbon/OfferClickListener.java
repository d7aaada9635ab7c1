/*
 * Turns a click on an offer card into one of two listener calls, chosen by the holder's focused
 * flag, and only when the matching layout is visible.
 */
package app.ribbon;

import android.view.View;

import app.catalog.Offer;
import kotlin.jvm.internal.Intrinsics;

public final class OfferClickListener implements View.OnClickListener {
    public final PlaceholderViewHolder owner;
    public final Offer offer;

    public OfferClickListener(PlaceholderViewHolder placeholderViewHolder, Offer offer) {
        this.owner = placeholderViewHolder;
        this.offer = offer;
    }

	@Override
	public final void onClick(View view) {
		PlaceholderViewHolder holder = this.owner;
		Offer offer = this.offer;
		Intrinsics.checkNotNullParameter(holder, "holder");
		Intrinsics.checkNotNullParameter(offer, "$offer");
		// When focused, the click counts only if layoutInclude is VISIBLE (0); otherwise it needs
		// layoutSubscription to be VISIBLE. A hidden layout makes the click do nothing.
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
	}
}
