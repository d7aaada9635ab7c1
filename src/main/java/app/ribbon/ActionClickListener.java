/*
 * Handles clicks in one of two ways chosen by mode. Mode 0 passes the captured Content to an
 * optional click callback. Other modes route a ChildNode click to the NavigationViewHolder's
 * listener based on the node's parsed app behaviour: my-content items are reported as focused,
 * layout type 1 shows the menu, and everything else is reported as blurred.
 */
package app.ribbon;

import android.view.View;

import app.content.ChildNode;
import app.content.Content;
import app.content.NodeAppBehaviour;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import navigation.menu.NavigationViewHolder;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object content;

    public ActionClickListener(Object target, Object content, int mode) {
        this.mode = mode;
        this.target = target;
        this.content = content;
    }

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0:
			Function1<Content, Unit> clickAction = (Function1) this.target;
			Content clickedContent = (Content) this.content;
			Intrinsics.checkNotNullParameter(clickedContent, "$content");
			// A null callback makes the click a no-op.
			if (clickAction != null) {
				clickAction.invoke(clickedContent);
			}
			return;
			
			default:
			ChildNode item = (ChildNode) this.target;
			navigation.menu.NavigationViewHolder holder = (NavigationViewHolder) this.content;
			int defaultType = navigation.menu.NavigationViewHolder.defaultType;
			Intrinsics.checkNotNullParameter(item, "$item");
			Intrinsics.checkNotNullParameter(holder, "holder");
			boolean isMyContent = false;
			// A missing behaviour counts as not my-content.
			NodeAppBehaviour parseAppBehaviour = item.parseAppBehaviour();
			if (parseAppBehaviour != null) {
				isMyContent = parseAppBehaviour.getMyContent();
			}

			if (isMyContent) {
				holder.getListener().onItemFocused(item);
				return;
			} 
			
			NodeAppBehaviour parseAppBehaviour2 = item.parseAppBehaviour();
			// A missing behaviour and a layout id of 0 both map to type -1, which, like types 2
			// and 3, ends in onItemBlurred.
			int layoutId = parseAppBehaviour2 != null ? parseAppBehaviour2.getLayoutId() : 0;
			int itemType = layoutId == 0 ? -1 : layoutId;
			if (itemType == 1) {
				holder.getListener().onMenuShown();
				return;
			} 
			
			if (itemType == 2 || itemType == 3) {
				holder.getListener().onItemBlurred(item);
				return;
			} else {
				holder.getListener().onItemBlurred(item);
				return;
			}
		}	
	}
}
