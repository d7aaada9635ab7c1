package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of item_empty_ribbon, the placeholder row shown for an empty ribbon. container is
 * the root itself.
 */
public final class EmptyRibbonBinding {

    public final ConstraintLayout root;
    public final ConstraintLayout container;
    public final TextView descriptionRibbon;
    public final RecyclerView emptyRecyclerview;

    public EmptyRibbonBinding(ConstraintLayout rootView, TextView descriptionRibbon, RecyclerView emptyRecyclerview) {
        this.root = rootView;
        this.container = rootView;
        this.descriptionRibbon = descriptionRibbon;
        this.emptyRecyclerview = emptyRecyclerview;
    }

    public static EmptyRibbonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_empty_ribbon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static EmptyRibbonBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.description_ribbon;
            TextView descriptionRibbon = ViewBindings.findChildViewById(rootView, id);
            if (descriptionRibbon == null) {
                break missingId;
            }
            id = R.id.empty_recyclerview;
            RecyclerView emptyRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (emptyRecyclerview == null) {
                break missingId;
            }
            return new EmptyRibbonBinding((ConstraintLayout) rootView, descriptionRibbon, emptyRecyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
