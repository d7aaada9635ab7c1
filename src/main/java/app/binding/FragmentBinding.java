/*
 * Binds the TV fragment layout. inflate creates it and hands the root to bind, which requires
 * error_channel_view, error_dialog and exoplayer_video in that order, then keeps the error dialog
 * and the player view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView;

/**
 * Holds the views of tv_fragment. error_channel_view is required by bind but not kept.
 */
public final class FragmentBinding {

    public final ConstraintLayout root;
    public final ComposeView errorDialog;
    public final ExoPlayerView exoplayerVideo;

    public FragmentBinding(ConstraintLayout rootView, ComposeView errorChannelView, ComposeView errorDialog, ExoPlayerView exoplayerVideo) {
        this.root = rootView;
        this.errorDialog = errorDialog;
        this.exoplayerVideo = exoplayerVideo;
    }

    /**
     * Inflating unattached makes the returned view the layout root; adding it to parent afterwards
     * needs a non-null parent when attachToParent is true.
     */
    public static FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tv_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static FragmentBinding bind(View rootView) {
        // The labeled block lets each failed lookup break out with id still set to the missing
        // view's id, which getResourceName turns into the error message.
        int id;
        missingId: {
            id = R.id.error_channel_view;
            ComposeView errorChannelView = ViewBindings.findChildViewById(rootView, id);
            if (errorChannelView == null) {
                break missingId;
            }
            id = R.id.error_dialog;
            ComposeView errorDialog = ViewBindings.findChildViewById(rootView, id);
            if (errorDialog == null) {
                break missingId;
            }
            id = R.id.exoplayer_video;
            // findChildViewById is generic, so a view with this id of another type fails here with
            // a ClassCastException rather than the NullPointerException below.
            ExoPlayerView exoplayerVideo = ViewBindings.findChildViewById(rootView, id);
            if (exoplayerVideo == null) {
                break missingId;
            }
            return new FragmentBinding((ConstraintLayout) rootView, errorChannelView, errorDialog, exoplayerVideo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
