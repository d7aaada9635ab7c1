/*
 * Holds a header container, an action button, a RecyclerView, and title and subtitle texts under a
 * ConstraintLayout root. bind checks each id in turn and, once all are found, passes the views to
 * the constructor. The fields are final, so a binding always refers to the views it was built
 * with.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

public final class RecyclerLayoutBinding {
    public final Button actionButton;
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final TextView subtitleView;

    public final ConstraintLayout rootLayout;
    public final TextView titleView;

    public RecyclerLayoutBinding(ConstraintLayout constraintLayout, LinearLayout cardHeader, Button actionButton, RecyclerView recyclerView, TextView titleView, Space space, TextView subtitleView) {
        this.rootLayout = constraintLayout;
        this.container = cardHeader;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * Binds epg_grid_options. Every view is required: the first id not found is named in a
     * NullPointerException. The root must be a ConstraintLayout, or the cast throws.
     */
    public static RecyclerLayoutBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the view just tried,
        // which the code after the block turns into a resource name.
        missingId: {
            id = R.id.container;
            // findChildViewById is generic, so its result takes the variable's type; a view of
            // another class under this id fails with ClassCastException at this assignment.
            LinearLayout cardHeader = ViewBindings.findChildViewById(rootView, id);
            if (cardHeader == null) {
                break missingId;
            }
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.space;
            // The space is looked up like the others, so a layout without it fails to bind.
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }
            id = R.id.subtitle_view;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            return new RecyclerLayoutBinding((ConstraintLayout) rootView, cardHeader, actionButton, recyclerView, titleView, space, subtitleView);
        }
        // For example, with recycler_view absent, id is R.id.recycler_view here and the message
        // ends with its name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
