/*
 * Gives typed access to the reminder dialog's views: inflate builds dialog_fragment_reminder and
 * passes its root to bind, which finds the one required child, a ReminderView, and returns the
 * binding or throws.
 */
package app.reminderdialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;
import com.alrarix.cv_adrtv.reminder.ReminderView;

/**
 * Holds the views of dialog_fragment_reminder.
 */
public final class DialogFragmentReminderBinding {

    public final ConstraintLayout root;
    public final ReminderView reminderView;

    public DialogFragmentReminderBinding(ConstraintLayout rootView, ReminderView reminderView) {
        this.root = rootView;
        this.reminderView = reminderView;
    }

    public static DialogFragmentReminderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, and
        // bind needs that root; attaching is then done by hand, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_fragment_reminder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static DialogFragmentReminderBinding bind(View rootView) {
        int id;
        // id always holds the id searched last, so a break out of this block lets the throw below
        // name the view that was missing.
        missingId: {
            id = R.id.reminder_view;
            ReminderView reminderView = ViewBindings.findChildViewById(rootView, id);
            if (reminderView == null) {
                break missingId;
            }
            return new DialogFragmentReminderBinding((ConstraintLayout) rootView, reminderView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
