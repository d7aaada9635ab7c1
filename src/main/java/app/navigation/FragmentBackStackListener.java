/*
 * Keeps the navigation activity's chrome in step with the fragment in the content frame after each
 * back-stack change. The fragment's tag is used as a category code: it is looked up in the view
 * model's child nodes, the matching top-level node is selected in the navigation bar, and the
 * matched item becomes the root node. The background, the header image and the inactivity ticker
 * are then set by the fragment's class. Reading the activity's binding or view models before they
 * are assigned throws UninitializedPropertyAccessException.
 */
package app.navigation;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import autoscroll.CategoryTreeUtils;
import app.binding.ActivityBaseBinding;
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity;
import com.alrarix.cv_adrtv.navigation.ui.RibbonsFragment;
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar;
import app.config.ApaConfiguration;
import app.content.ChildNode;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.List;
import kotlin.collections.CollectionsKt;
import app.config2.SessionRepository;
import app.weltator.TickerViewModel;
import app.userdata.User;
import app.contentlabel.InactivityTimer;
import app.navigation.viewmodel.NavigationViewModel;

public final class FragmentBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final FragmentManager fragmentManager;
    public final NavigationActivity activity;

    public FragmentBackStackListener(FragmentManager fragmentManager, NavigationActivity navigationActivity) {
        this.fragmentManager = fragmentManager;
        this.activity = navigationActivity;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        String headerUrl;

        FragmentManager fm = this.fragmentManager;
        NavigationActivity navigationActivity = this.activity;
        Intrinsics.checkNotNullParameter(fm, "$fm");
        Intrinsics.checkNotNullParameter(navigationActivity, "navigationActivity");
        ActivityBaseBinding activityBaseBinding = navigationActivity.binding;
        if (activityBaseBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // With no fragment in the content frame the method returns before touching any view.
        Fragment fragment = fm.findFragmentById(activityBaseBinding.contentFrame.getId());
        if (fragment == null) {
            return;
        }
        // Every fragment placed in the content frame needs a tag, since checkNotNull throws on
        // null.
        String s2 = fragment.getTag();
        Intrinsics.checkNotNull(s2);
        NavigationViewModel navigationViewModel = navigationActivity.navigationViewModel;
        if (navigationViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
            throw null;
        }
        List<ChildNode> nodes = navigationViewModel.getChildNodes().getValue();
        ChildNode childNode = null;
        // If no child node list has been posted yet, childNode stays null and the method returns
        // below without changes.
        if (nodes != null) {
            childNode = CategoryTreeUtils.findItemByCode(s2, nodes, null);
            // Climb to the top-level node when the match is nested
            if (childNode != null && childNode.getLevel() != 1) {
                // The first top-level node whose subtree findItemByCode matches the tag replaces
                // the nested match; if none matches, the nested node itself is selected.
                for (ChildNode top : nodes) {
                    if (CategoryTreeUtils.findItemByCode(s2, Collections.singletonList(top), null) != null) {
                        childNode = top;
                        break;
                    }
                }
            }
        }
        // A tag naming no node leaves background, header and ticker untouched as well as the
        // navigation bar.
        if (childNode == null) {
            return;
        }
        ActivityBaseBinding activityBaseBinding2 = navigationActivity.binding;
        if (activityBaseBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        NavigationBar navigationBar = activityBaseBinding2.navigationBar;
        Intrinsics.checkNotNullExpressionValue(navigationBar, "binding.navigationBar");
        navigationBar.selectItem(childNode, true);
        String s3 = fragment.getTag();
        Intrinsics.checkNotNull(s3);
        NavigationViewModel navigationViewModel2 = navigationActivity.navigationViewModel;
        if (navigationViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
            throw null;
        }
        // This second lookup, separate from the climb above, gives the exact item that becomes the
        // root node and whose code builds the header key; when it finds nothing the root node
        // keeps its old value.
        ChildNode findItem = CategoryTreeUtils.findItem(s3, navigationViewModel2.getChildNodes().getValue());
        if (findItem != null) {
            NavigationViewModel navigationViewModel3 = navigationActivity.navigationViewModel;
            if (navigationViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
                throw null;
            }
            navigationViewModel3.getRootNode().setValue(findItem);
        }
        Log.d("Header",
                new StringBuilder("initNavigationBar nodo: ").append(findItem != null ? findItem.getText() : null)
                .append(" code: ").append(findItem != null ? findItem.getCode() : null).toString());
        // z2 is reused below: only RibbonsFragment screens can get a special background or a
        // header image.
        boolean z2 = fragment instanceof RibbonsFragment;
        if (z2 && ((RibbonsFragment) fragment).isSpecial()) {
            ActivityBaseBinding activityBaseBinding3 = navigationActivity.binding;
            if (activityBaseBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activityBaseBinding3.imgBackground.getContext());
            NavigationViewModel navigationViewModel4 = navigationActivity.navigationViewModel;
            if (navigationViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
                throw null;
            }
            // The special background is the message stream's current value used as the Glide load
            // model; every other fragment gets the background cleared so an earlier special image
            // does not linger.
            com.bumptech.glide.RequestBuilder<Drawable> backgroundRequest = requestManager.load(navigationViewModel4.getMessageStream().getValue());
            ActivityBaseBinding activityBaseBinding4 = navigationActivity.binding;
            if (activityBaseBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            backgroundRequest.into(activityBaseBinding4.imgBackground);
        } else {
            ActivityBaseBinding activityBaseBinding4 = navigationActivity.binding;
            if (activityBaseBinding4 != null) {
                activityBaseBinding4.imgBackground.setImageBitmap(null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        if (findItem == null) {
            // With no item there is no code for the key, and the empty URL leads to the no-header
            // branch.
            headerUrl = "";
        } else {
            SessionRepository session = SessionRepository.Companion.getInstance();
            ApaConfiguration sdk = session.getSdk();
            User user = session.getCurrentUser();
            String region = user == null ? null : user.getRegion();
            // A missing user or a user without a region falls back to the session's country.
            if (region == null) {
                region = session.getCountry();
            }
            // Try the region-specific key first, then fall back to the key without the region prefix
            List keys = CollectionsKt.mutableListOf(new String[]{region + '_', findItem.getCode() + "_", "homeAddon_header_img"});
            // joinToString with empty separator, prefix and postfix just concatenates: region XX
            // and code abc give XX_abc_homeAddon_header_img, then abc_homeAddon_header_img.
            headerUrl = sdk.getAsset(CollectionsKt.joinToString(keys, "", "", "", -1, "...", null));
            if (headerUrl == null || headerUrl.length() == 0) {
                keys.remove(0);
                headerUrl = sdk.getAsset(CollectionsKt.joinToString(keys, "", "", "", -1, "...", null));
            }
            // A null from the fallback becomes empty, so the length check below never sees null.
            if (headerUrl == null) {
                headerUrl = "";
            }
        }
        // Non-ribbon screens and ribbon screens without a header URL both end in
        // registerConfigChange, passed to runOnUiThread, which runs it at once on the UI thread
        // and queues it otherwise.
        if (!z2 || headerUrl.length() == 0) {
            Log.d("Header", "without header url");
            navigationActivity.runOnUiThread(navigationActivity::registerConfigChange);
        } else {
            Log.d("Header", "initHeader headerUrl: " + headerUrl);
            ActivityBaseBinding activityBaseBinding5 = navigationActivity.binding;
            if (activityBaseBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((LinearLayout) activityBaseBinding5.header.root).setVisibility(0);
            com.bumptech.glide.RequestBuilder<Drawable> headerRequest = com.bumptech.glide.Glide.get(navigationActivity).getRequestManagerRetriever().get(navigationActivity).load(headerUrl).listener(new NavigationImageLoadListener(navigationActivity));
            ActivityBaseBinding activityBaseBinding6 = navigationActivity.binding;
            if (activityBaseBinding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            headerRequest.into((ImageView) activityBaseBinding6.header.image);
        }
        // Returning to a GridFragment stops the inactivity timer, zeroes its remaining time and
        // dismisses the ticker.
        if (fragment instanceof GridFragment) {
            TickerViewModel tickerViewModel = navigationActivity.welcomeSnackBarVM;
            if (tickerViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("welcomeSnackBarVM");
                throw null;
            }
            InactivityTimer inactivityTimer = tickerViewModel.getAnalytics();
            inactivityTimer.setStopped(true);
            inactivityTimer.setRemainingMillis(0L);
            tickerViewModel.dismissTicker();
        }
    }
}
