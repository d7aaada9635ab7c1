/*
 * Routes a click to a search fragment that shows a toast, a navigation bar that dismisses its
 * menu, or an options dialog that runs its action handler. The target must be of the class its
 * type expects, or the cast in onClick throws.
 */
package app.details2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar;

import epg.options.EpgGridOptionsDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import navigation.menu.MenuCallback;
import app.ui.fragment.SearchFragment;

// One listener for several views; type selects how the target handles the click.
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * 0 selects the search fragment, 1 the navigation bar, and any other value the options dialog.
     */
    public final int type;
    public final Object target;

    public ClickDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SearchFragment fragment = (SearchFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context context = fragment.getContext();
                // getContext returns null once the fragment is detached, in which case this check
                // throws instead of showing the toast.
                Intrinsics.checkNotNull(context);
                Toast.makeText(context, "Implement your own in-app search", Toast.LENGTH_LONG).show();
                return;
            case 1:
                NavigationBar navigationBar = (NavigationBar) this.target;
                Intrinsics.checkNotNullParameter(navigationBar, "this$0");
                MenuCallback menuCallback = navigationBar.menuCallback;
                // With no menu callback set, the click does nothing.
                if (menuCallback != null) {
                    menuCallback.onDismiss();
                    return;
                }
                return;
            default:
                EpgGridOptionsDialogFragment dialog = (EpgGridOptionsDialogFragment) this.target;
                int i2 = EpgGridOptionsDialogFragment.DEFAULT_OPTIONS_TYPE;

                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // actionHandler must be set on the dialog by the time of the click, or this call
                // throws.
                dialog.actionHandler.handleAction();
                return;
        }
    }
}
