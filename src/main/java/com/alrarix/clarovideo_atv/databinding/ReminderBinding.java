/*
 * Gives typed access to a reminder card's views: inflate builds reminder_view and hands its root
 * to bind, which searches twelve child ids in alphabetical order and builds the binding from them,
 * or throws at the first one missing. The binding exposes the channel logo and number, the
 * programme title and schedule, the reminder title, a separator text, and two options, tune and
 * close, each a LinearLayout paired with its own TextView.
 */
package com.alrarix.clarovideo_atv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of reminder_view. image_view_icon and reminder_info are required by bind but not
 * kept.
 */
public final class ReminderBinding {

    /**
     * root is the layout's FrameLayout; every other field is a descendant that bind found under
     * it.
     */
    public final FrameLayout root;
    public final ImageView channelLogo;
    public final TextView channelNumber;
    /**
     * The two option containers and their matching text views are looked up as four separate
     * required ids, so both container and text must exist for each option.
     */
    public final LinearLayout optionClose;
    public final LinearLayout optionTune;
    public final TextView programSchedule;
    public final TextView programTitle;
    public final TextView textOptionClose;
    public final TextView textOptionTune;
    public final TextView titleReminder;
    public final TextView tvSeparator;

    /**
     * Parameters follow bind's alphabetical lookup order, not the field list, so positional calls
     * must match it: imageViewIcon comes third and reminderInfo ninth, and both are accepted
     * without being stored.
     */
    public ReminderBinding(FrameLayout rootView, ImageView channelLogo, TextView channelNumber, ImageView imageViewIcon, LinearLayout optionClose, LinearLayout optionTune, TextView programSchedule, TextView programTitle, LinearLayout reminderInfo, TextView textOptionClose, TextView textOptionTune, TextView titleReminder, TextView tvSeparator) {
        this.root = rootView;
        this.channelLogo = channelLogo;
        this.channelNumber = channelNumber;
        this.optionClose = optionClose;
        this.optionTune = optionTune;
        this.programSchedule = programSchedule;
        this.programTitle = programTitle;
        this.textOptionClose = textOptionClose;
        this.textOptionTune = textOptionTune;
        this.titleReminder = titleReminder;
        this.tvSeparator = tvSeparator;
    }

    public static ReminderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach false returns the card's own root; attachToParent true adds it by hand and needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.reminder_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a FrameLayout, or the cast throws.
     */
    public static ReminderBinding bind(View rootView) {
        int id;
        // Twelve lookups run in turn, each setting id before its search, so a break leaves id at
        // the first missing view; e.g. with option_tune absent, the views after it are never
        // searched and option_tune is named in the message.
        missingId: {
            id = R.id.channel_logo;
            ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
            if (channelLogo == null) {
                break missingId;
            }
            id = R.id.channel_number;
            TextView channelNumber = ViewBindings.findChildViewById(rootView, id);
            if (channelNumber == null) {
                break missingId;
            }
            id = R.id.image_view_icon;
            ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewIcon == null) {
                break missingId;
            }
            id = R.id.option_close;
            LinearLayout optionClose = ViewBindings.findChildViewById(rootView, id);
            if (optionClose == null) {
                break missingId;
            }
            id = R.id.option_tune;
            LinearLayout optionTune = ViewBindings.findChildViewById(rootView, id);
            if (optionTune == null) {
                break missingId;
            }
            id = R.id.program_schedule;
            TextView programSchedule = ViewBindings.findChildViewById(rootView, id);
            if (programSchedule == null) {
                break missingId;
            }
            id = R.id.program_title;
            TextView programTitle = ViewBindings.findChildViewById(rootView, id);
            if (programTitle == null) {
                break missingId;
            }
            id = R.id.reminder_info;
            LinearLayout reminderInfo = ViewBindings.findChildViewById(rootView, id);
            if (reminderInfo == null) {
                break missingId;
            }
            id = R.id.text_option_close;
            TextView textOptionClose = ViewBindings.findChildViewById(rootView, id);
            if (textOptionClose == null) {
                break missingId;
            }
            id = R.id.text_option_tune;
            TextView textOptionTune = ViewBindings.findChildViewById(rootView, id);
            if (textOptionTune == null) {
                break missingId;
            }
            id = R.id.title_reminder;
            TextView titleReminder = ViewBindings.findChildViewById(rootView, id);
            if (titleReminder == null) {
                break missingId;
            }
            id = R.id.tv_separator;
            TextView tvSeparator = ViewBindings.findChildViewById(rootView, id);
            if (tvSeparator == null) {
                break missingId;
            }
            // Reached only when all twelve lookups succeed; the two views without fields are still
            // passed, in their lookup positions.
            return new ReminderBinding((FrameLayout) rootView, channelLogo, channelNumber, imageViewIcon, optionClose, optionTune, programSchedule, programTitle, reminderInfo, textOptionClose, textOptionTune, titleReminder, tvSeparator);
        }
        // getResourceName turns the failing id into package:type/entry form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
