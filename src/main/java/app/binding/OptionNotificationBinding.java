/*
 * Binds the option notification layout to typed fields. inflate creates it and passes the root to
 * bind, which looks up the color icon, option content, color label, label, message and separator
 * views in that order. It builds the binding, keeping each view, only when all six are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of layout_option_notification.
 */
public final class OptionNotificationBinding {

    public final LinearLayout root;
    public final ImageView colorIcon;
    public final LinearLayout optionContent;
    public final TextView textColorLabel;
    public final TextView textViewLabel;
    public final TextView textViewMessage;
    public final TextView tvSeparator;

    /**
     * Stores the views as given; callers that go through bind get all six non-null.
     */
    public OptionNotificationBinding(LinearLayout rootView, ImageView colorIcon, LinearLayout optionContent, TextView textColorLabel, TextView textViewLabel, TextView textViewMessage, TextView tvSeparator) {
        this.root = rootView;
        this.colorIcon = colorIcon;
        this.optionContent = optionContent;
        this.textColorLabel = textColorLabel;
        this.textViewLabel = textViewLabel;
        this.textViewMessage = textViewMessage;
        this.tvSeparator = tvSeparator;
    }

    /**
     * Inflates unattached so the returned view is the layout root, then adds it to parent by hand;
     * parent must be non-null when attachToParent is true.
     */
    public static OptionNotificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_option_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a LinearLayout, or the cast throws.
     */
    public static OptionNotificationBinding bind(View rootView) {
        // id always names the lookup in progress, so the throw below reports the first missing
        // view.
        int id;
        missingId: {
            // Lookups run in field order; a missing color_icon stops the search before
            // option_content is tried.
            id = R.id.color_icon;
            ImageView colorIcon = ViewBindings.findChildViewById(rootView, id);
            if (colorIcon == null) {
                break missingId;
            }
            id = R.id.option_content;
            LinearLayout optionContent = ViewBindings.findChildViewById(rootView, id);
            if (optionContent == null) {
                break missingId;
            }
            id = R.id.text_color_label;
            TextView textColorLabel = ViewBindings.findChildViewById(rootView, id);
            if (textColorLabel == null) {
                break missingId;
            }
            id = R.id.text_view_label;
            TextView textViewLabel = ViewBindings.findChildViewById(rootView, id);
            if (textViewLabel == null) {
                break missingId;
            }
            id = R.id.text_view_message;
            TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
            if (textViewMessage == null) {
                break missingId;
            }
            // If tv_separator is missing, the five views before it were found, and the message
            // still names only tv_separator.
            id = R.id.tv_separator;
            TextView tvSeparator = ViewBindings.findChildViewById(rootView, id);
            if (tvSeparator == null) {
                break missingId;
            }
            return new OptionNotificationBinding((LinearLayout) rootView, colorIcon, optionContent, textColorLabel, textViewLabel, textViewMessage, tvSeparator);
        }
        // getResourceName gives the id's full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
