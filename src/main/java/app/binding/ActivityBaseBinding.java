/*
 * Wraps the views of the base activity layout so callers reach them as typed fields. inflate
 * builds the view tree unattached, then looks up each required child by id in a fixed order, with
 * one nested null check per view. Along the way it builds a HeaderBinding from the header frame
 * and the image inside it. Only when every lookup succeeds does it pass the views to the
 * constructor; the first view found missing ends the chain and is reported by resource name in a
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar;

import app.layouts.HeaderBinding;

public final class ActivityBaseBinding {

    public final RelativeLayout root;
    public final FrameLayout contentFrame;
    public final FrameLayout contentRecordSeries;
    public final FrameLayout contentRecordStorage;

    public final ComposeView deleteDialog;
    public final ComposeView gridFilterSnackBar;

    public final ConstraintLayout headerContainer;
    /**
     * Wraps the header_frame LinearLayout and the image found inside it, rather than a view taken
     * straight from root.
     */
    public final HeaderBinding header;
    public final ImageView imgBackground;
    public final ImageView logoIv;
    public final NavigationBar navigationBar;
    public final ComposeView welcomeSnackBar;

    /**
     * Stores the given views without checking them; inflate is the path that checks every id, so a
     * direct caller must pass non-null views from the same tree.
     */
    public ActivityBaseBinding(RelativeLayout rootView, FrameLayout contentFrame, FrameLayout contentRecordSeries, FrameLayout contentRecordStorage, ComposeView deleteDialog, FrameLayout fullContentFrame, ComposeView gridFilterSnackBar, ConstraintLayout headerContainer, HeaderBinding header, ImageView imgBackground, LinearLayout layoutNav, ImageView logoView, NavigationBar navigationBar, ComposeView welcomeSnackBar) {
        this.root = rootView;
        this.contentFrame = contentFrame;
        this.contentRecordSeries = contentRecordSeries;
        this.contentRecordStorage = contentRecordStorage;

        this.deleteDialog = deleteDialog;
        this.gridFilterSnackBar = gridFilterSnackBar;

        this.headerContainer = headerContainer;
        this.header = header;
        this.imgBackground = imgBackground;
        this.logoIv = logoView;
        this.navigationBar = navigationBar;
        this.welcomeSnackBar = welcomeSnackBar;
    }

    /**
     * The layout is inflated with no parent and not attached. The caller must add root to a
     * window or parent. Layout attributes on the XML root have no parent to apply to here.
     */
    public static ActivityBaseBinding inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_base_container, null, false);
        // i is set to each id just before its lookup, so when a check fails the final throw can
        // name that id; for example, if delete_dialog is absent, i is R.id.delete_dialog when the
        // chain falls through.
        int i = R.id.content_frame;
        // findChildViewById searches below the given view only, so the root itself is never
        // matched; the cast throws ClassCastException if the view under this id is of another
        // class.
        FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.content_frame);
        if (contentFrame != null) {
            i = R.id.content_record_series;
            FrameLayout contentRecordSeries = (FrameLayout) ViewBindings.findChildViewById(view, R.id.content_record_series);
            if (contentRecordSeries != null) {
                i = R.id.content_record_storage;
                FrameLayout contentRecordStorage = (FrameLayout) ViewBindings.findChildViewById(view, R.id.content_record_storage);
                if (contentRecordStorage != null) {
                    i = R.id.delete_dialog;
                    ComposeView deleteDialog = (ComposeView) ViewBindings.findChildViewById(view, R.id.delete_dialog);
                    if (deleteDialog != null) {
                        // full_content_frame is checked like the others, so a layout without it
                        // cannot be bound.
                        i = R.id.full_content_frame;
                        FrameLayout fullContentFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.full_content_frame);
                        if (fullContentFrame != null) {
                            i = R.id.grid_filter_snack_bar;
                            ComposeView gridFilterSnackBar = (ComposeView) ViewBindings.findChildViewById(view, R.id.grid_filter_snack_bar);
                            if (gridFilterSnackBar != null) {
                                i = R.id.header_container;
                                ConstraintLayout headerContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.header_container);
                                if (headerContainer != null) {
                                    i = R.id.header_frame;
                                    View headerFrame = ViewBindings.findChildViewById(view, R.id.header_frame);
                                    if (headerFrame != null) {
                                        // image is searched inside headerFrame, not the whole
                                        // tree, and a miss is reported at once with headerFrame's
                                        // resources, since i still holds header_frame.
                                        ImageView image = (ImageView) ViewBindings.findChildViewById(headerFrame, R.id.image);
                                        if (image == null) {
                                            throw new NullPointerException("Missing required view with ID: ".concat(headerFrame.getResources().getResourceName(R.id.image)));
                                        }
                                        // headerFrame must be a LinearLayout for this cast to
                                        // succeed.
                                        HeaderBinding header = new HeaderBinding((LinearLayout) headerFrame, image);
                                        i = R.id.img_background;
                                        ImageView imgBackground = (ImageView) ViewBindings.findChildViewById(view, R.id.img_background);
                                        if (imgBackground != null) {
                                            i = R.id.layout_nav;
                                            LinearLayout layoutNav = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_nav);
                                            if (layoutNav != null) {
                                                i = R.id.logo_iv;
                                                ImageView logoView = (ImageView) ViewBindings.findChildViewById(view, R.id.logo_iv);
                                                if (logoView != null) {
                                                    i = R.id.navigation_bar;
                                                    NavigationBar navigationBar = (NavigationBar) ViewBindings.findChildViewById(view, R.id.navigation_bar);
                                                    if (navigationBar != null) {
                                                        i = R.id.welcome_snack_bar;
                                                        ComposeView welcomeSnackBar = (ComposeView) ViewBindings.findChildViewById(view, R.id.welcome_snack_bar);
                                                        if (welcomeSnackBar != null) {
                                                            // Reached only when every lookup returned a view;
                                                            // the root must be a RelativeLayout or the cast
                                                            // throws.
                                                            return new ActivityBaseBinding((RelativeLayout) view, contentFrame, contentRecordSeries, contentRecordStorage, deleteDialog, fullContentFrame, gridFilterSnackBar, headerContainer, header, imgBackground, layoutNav, logoView, navigationBar, welcomeSnackBar);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a check fails at any level below the header image; getResourceName turns i
        // into a package:type/entry name, and with several views missing only the first in lookup
        // order is named.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
