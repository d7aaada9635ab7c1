/*
 * Forwards a click on an image card to the holder's listener as onCardClicked, passing the
 * Component captured at construction.
 */
package app.ribbon;

import android.view.View;

import app.content.Component;
import kotlin.jvm.internal.Intrinsics;

public final class ComponentClickListener implements View.OnClickListener {
    public final ImageCardViewHolder owner;
    public final Component component;

    public ComponentClickListener(ImageCardViewHolder imageCardViewHolder, Component component) {
        this.owner = imageCardViewHolder;
        this.component = component;
    }

	@Override
	public final void onClick(View view) {
		ImageCardViewHolder holder = this.owner;
		Component component = this.component;
		Intrinsics.checkNotNullParameter(holder, "holder");
		Intrinsics.checkNotNullParameter(component, "$component");
		// The clicked view is ignored; only the captured holder and component matter.
		holder.getListener().onCardClicked(component);
	}
}
