package epg.options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of item_epg_grid_option, one channel-grid option: its logo and its number.
 */
public final class ItemEpgGridOptionBinding {

    public final ConstraintLayout root;
    public final ImageView image;
    public final TextView numChannel;

    public ItemEpgGridOptionBinding(ConstraintLayout rootView, ImageView image, TextView numChannel) {
        this.root = rootView;
        this.image = image;
        this.numChannel = numChannel;
    }

    public static ItemEpgGridOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_epg_grid_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static ItemEpgGridOptionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.num_channel;
            TextView numChannel = ViewBindings.findChildViewById(rootView, id);
            if (numChannel == null) {
                break missingId;
            }
            return new ItemEpgGridOptionBinding((ConstraintLayout) rootView, image, numChannel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
