package app.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of item_ribbon_category, one navigation category. container is the root itself.
 */
public final class NavBinding {

    public final RelativeLayout root;
    public final RelativeLayout container;
    public final ImageView image;
    public final TextView text;

    public NavBinding(RelativeLayout rootView, RelativeLayout container, ImageView image, TextView text) {
        this.root = rootView;
        this.container = container;
        this.image = image;
        this.text = text;
    }

    public static NavBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_ribbon_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a RelativeLayout, or the cast throws.
     */
    public static NavBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            return new NavBinding((RelativeLayout) rootView, (RelativeLayout) rootView, image, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
