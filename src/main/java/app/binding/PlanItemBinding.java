/*
 * Binds the plan offer card layout to typed fields. inflate creates it and passes the root to
 * bind, which looks up eleven child views, cost_layout first and text_tax last, and builds the
 * binding only when every one is found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of item_plan_selector, one plan offer card. item is the root itself; cost_layout
 * and item_layout are required by bind but not kept.
 */
public final class PlanItemBinding {

    public final ConstraintLayout root;
    /**
     * Same object as root, so changing one changes the other.
     */
    public final ConstraintLayout item;
    public final TextView costText;
    public final ImageView imgBackground;
    public final ImageView imgIcon;
    public final RelativeLayout itemLayout;
    public final Button layoutInclude;
    public final LinearLayout layoutSubscription;
    public final TextView periodText;
    public final TextView textOffer;
    public final TextView textSubscription;
    /**
     * Last of the eleven lookups, so it is checked only after every other view was found.
     */
    public final TextView textTax;

    /**
     * Stores the views as given, with no checks. The arguments after the two roots follow the
     * alphabetical order of their ids, the same order bind looks them up in.
     */
    public PlanItemBinding(ConstraintLayout rootView, ConstraintLayout item, LinearLayout costLayout, TextView costText, ImageView imgBackground, ImageView imgIcon, RelativeLayout itemLayout, Button layoutInclude, LinearLayout layoutSubscription, TextView periodText, TextView textOffer, TextView textSubscription, TextView textTax) {
        this.root = rootView;
        this.item = item;
        this.costText = costText;
        this.imgBackground = imgBackground;
        this.imgIcon = imgIcon;
        this.itemLayout = itemLayout;
        this.layoutInclude = layoutInclude;
        this.layoutSubscription = layoutSubscription;
        this.periodText = periodText;
        this.textOffer = textOffer;
        this.textSubscription = textSubscription;
        this.textTax = textTax;
    }

    /**
     * Inflates unattached so the returned view is the card root; when attachToParent is true,
     * parent must be non-null for addView.
     */
    public static PlanItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_plan_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static PlanItemBinding bind(View rootView) {
        // id tracks the lookup in progress. If text_offer is missing, eight views were found
        // first, id is R.id.text_offer, and text_subscription and text_tax are never looked up.
        int id;
        missingId: {
            id = R.id.cost_layout;
            LinearLayout costLayout = ViewBindings.findChildViewById(rootView, id);
            if (costLayout == null) {
                break missingId;
            }
            id = R.id.cost_text;
            TextView costText = ViewBindings.findChildViewById(rootView, id);
            if (costText == null) {
                break missingId;
            }
            id = R.id.img_background;
            ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgBackground == null) {
                break missingId;
            }
            id = R.id.img_icon;
            ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon == null) {
                break missingId;
            }
            id = R.id.item_layout;
            RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) {
                break missingId;
            }
            id = R.id.layout_include;
            // findChildViewById casts to the declared type, so a layout_include view that is not a
            // Button throws ClassCastException rather than the NullPointerException below.
            Button layoutInclude = ViewBindings.findChildViewById(rootView, id);
            if (layoutInclude == null) {
                break missingId;
            }
            id = R.id.layout_subscription;
            LinearLayout layoutSubscription = ViewBindings.findChildViewById(rootView, id);
            if (layoutSubscription == null) {
                break missingId;
            }
            id = R.id.period_text;
            TextView periodText = ViewBindings.findChildViewById(rootView, id);
            if (periodText == null) {
                break missingId;
            }
            id = R.id.text_offer;
            TextView textOffer = ViewBindings.findChildViewById(rootView, id);
            if (textOffer == null) {
                break missingId;
            }
            id = R.id.text_subscription;
            TextView textSubscription = ViewBindings.findChildViewById(rootView, id);
            if (textSubscription == null) {
                break missingId;
            }
            id = R.id.text_tax;
            TextView textTax = ViewBindings.findChildViewById(rootView, id);
            if (textTax == null) {
                break missingId;
            }
            // Reached only after all eleven lookups succeed.
            return new PlanItemBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, costLayout, costText, imgBackground, imgIcon, itemLayout, layoutInclude, layoutSubscription, periodText, textOffer, textSubscription, textTax);
        }
        // The message carries the resource name of the id left by the failed lookup, such as the
        // package-qualified name of text_offer in the case above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
