package app.ribbon;

import android.view.View;

import app.catalog.Offer;
import kotlin.jvm.internal.Intrinsics;

/**
 * The focused flag means the include panel is selected, not the card. OfferKeyListener sets it on
 * Down and clears it on Up.
 */
public final class OfferClickListener implements View.OnClickListener {
    public final PlaceholderViewHolder owner;
    public final Offer offer;

    public OfferClickListener(PlaceholderViewHolder placeholderViewHolder, Offer offer) {
        this.owner = placeholderViewHolder;
        this.offer = offer;
    }

	@Override
	public final void onClick(View view) {
		PlaceholderViewHolder this$0 = this.owner;
		Offer offer = this.offer;
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(offer, "$offer");
		// Each branch fires only if its target layout is VISIBLE. Otherwise the click is silently
		// dropped.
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
	}
}
