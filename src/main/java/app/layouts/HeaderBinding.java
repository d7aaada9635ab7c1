package app.layouts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds a layout whose one looked-up child is image: item_ribbon_vertical, and the header_frame
 * include of activity_base_container. container is the root itself.
 */
public final class HeaderBinding {

    public final ViewGroup root;
    public final ViewGroup container;
    public final ImageView image;

    public HeaderBinding(ViewGroup rootView, ImageView image) {
        this.root = rootView;
        this.container = rootView;
        this.image = image;
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ViewGroup, or the cast throws.
     */
    public static HeaderBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            return new HeaderBinding((ViewGroup) rootView, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
