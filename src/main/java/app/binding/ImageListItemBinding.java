/*
 * Binds the image ribbon item. inflate creates the layout and passes its root to bind, which needs
 * button_text, image_item and layout_button, in that order, and then keeps them with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of item_image_ribbon. The second constructor argument is the root again.
 */
public final class ImageListItemBinding {

    public final ConstraintLayout root;
    public final TextView buttonText;
    /**
     * Filled from the view with id image_item.
     */
    public final ImageView image;
    public final LinearLayout layoutButton;

    /**
     * Takes the views as given; only bind checks them.
     */
    public ImageListItemBinding(ConstraintLayout rootView, TextView buttonText, ConstraintLayout container, ImageView image, LinearLayout layoutButton) {
        this.root = rootView;
        this.buttonText = buttonText;
        this.image = image;
        this.layoutButton = layoutButton;
    }

    /**
     * Inflates unattached so the returned view is the item's root; parent must be non-null when
     * attachToParent is true.
     */
    public static ImageListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_image_ribbon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static ImageListItemBinding bind(View rootView) {
        // Holds the id being looked up, so a missing layout_button, for example, leaves id at
        // R.id.layout_button and the message names it.
        int id;
        missingId: {
            id = R.id.button_text;
            TextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText == null) {
                break missingId;
            }
            id = R.id.image_item;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.layout_button;
            LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutButton == null) {
                break missingId;
            }
            // The constructor does not store the container argument, so root is the only field for
            // the layout's root view.
            return new ImageListItemBinding((ConstraintLayout) rootView, buttonText, (ConstraintLayout) rootView, image, layoutButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
