package com.alrarix.clarovideo_atv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView;
import com.alrarix.cv_adrtv.reminder.ReminderView;

/**
 * Holds the views of vod_player_activity.
 */
public final class VodPlayerBinding {

    public final ConstraintLayout root;
    public final FrameLayout controlsFrame;
    public final FrameLayout endplayerFrame;
    public final FrameLayout episodesFrame;
    public final ComposeView errorDialog;
    public final ExoPlayerView exoplayerView;
    public final FrameLayout languageFrame;
    public final ComposeView pipInfoView;
    public final ReminderView reminderView;

    public VodPlayerBinding(ConstraintLayout rootView, FrameLayout controlsFrame, FrameLayout endplayerFrame, FrameLayout episodesFrame, ComposeView errorDialog, ExoPlayerView exoplayerView, FrameLayout languageFrame, ComposeView pipInfoView, ReminderView reminderView) {
        this.root = rootView;
        this.controlsFrame = controlsFrame;
        this.endplayerFrame = endplayerFrame;
        this.episodesFrame = episodesFrame;
        this.errorDialog = errorDialog;
        this.exoplayerView = exoplayerView;
        this.languageFrame = languageFrame;
        this.pipInfoView = pipInfoView;
        this.reminderView = reminderView;
    }

    public static VodPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vod_player_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static VodPlayerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.controls_frame;
            FrameLayout controlsFrame = ViewBindings.findChildViewById(rootView, id);
            if (controlsFrame == null) {
                break missingId;
            }
            id = R.id.endplayer_frame;
            FrameLayout endplayerFrame = ViewBindings.findChildViewById(rootView, id);
            if (endplayerFrame == null) {
                break missingId;
            }
            id = R.id.episodes_frame;
            FrameLayout episodesFrame = ViewBindings.findChildViewById(rootView, id);
            if (episodesFrame == null) {
                break missingId;
            }
            id = R.id.error_dialog;
            ComposeView errorDialog = ViewBindings.findChildViewById(rootView, id);
            if (errorDialog == null) {
                break missingId;
            }
            id = R.id.exoplayer_view;
            ExoPlayerView exoplayerView = ViewBindings.findChildViewById(rootView, id);
            if (exoplayerView == null) {
                break missingId;
            }
            id = R.id.language_frame;
            FrameLayout languageFrame = ViewBindings.findChildViewById(rootView, id);
            if (languageFrame == null) {
                break missingId;
            }
            id = R.id.pip_info_view;
            ComposeView pipInfoView = ViewBindings.findChildViewById(rootView, id);
            if (pipInfoView == null) {
                break missingId;
            }
            id = R.id.reminder_view;
            ReminderView reminderView = ViewBindings.findChildViewById(rootView, id);
            if (reminderView == null) {
                break missingId;
            }
            return new VodPlayerBinding((ConstraintLayout) rootView, controlsFrame, endplayerFrame, episodesFrame, errorDialog, exoplayerView, languageFrame, pipInfoView, reminderView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
