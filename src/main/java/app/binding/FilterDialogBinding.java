/*
 * Binds the filter dialog layout to typed view fields. inflate creates the layout and passes its
 * root to bind, which looks up back_text, btn_back and rv_items in that order and builds the
 * binding only when all three are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of fragement_dialog_filter: the back button with its label and the filter list.
 */
public final class FilterDialogBinding {

    public final LinearLayout root;
    public final TextView backText;
    public final LinearLayout btnBack;
    public final RecyclerView rvItems;

    /**
     * Stores the views as given; only bind checks them.
     */
    public FilterDialogBinding(LinearLayout rootView, TextView backText, LinearLayout btnBack, RecyclerView rvItems) {
        this.root = rootView;
        this.backText = backText;
        this.btnBack = btnBack;
        this.rvItems = rvItems;
    }

    /**
     * Inflates without attaching so the returned view is the layout's root, then adds it by hand;
     * parent must be non-null when attachToParent is true.
     */
    public static FilterDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragement_dialog_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a LinearLayout, or the cast throws.
     */
    public static FilterDialogBinding bind(View rootView) {
        // id keeps the last id looked up: if btn_back is missing, the break leaves id at
        // R.id.btn_back, rv_items is never looked up, and the message names btn_back.
        int id;
        missingId: {
            id = R.id.back_text;
            TextView backText = ViewBindings.findChildViewById(rootView, id);
            if (backText == null) {
                break missingId;
            }
            id = R.id.btn_back;
            LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.rv_items;
            RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
            if (rvItems == null) {
                break missingId;
            }
            return new FilterDialogBinding((LinearLayout) rootView, backText, btnBack, rvItems);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
