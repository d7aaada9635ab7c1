/*
 * Gives typed access to one navigation menu entry: inflate builds item_navigation and hands its
 * root to bind, which requires the icon and then the text, and returns a binding holding both or
 * throws.
 */
package com.alrarix.clarovideo_atv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of item_navigation, one entry of the navigation menu.
 */
public final class ItemNavigationBinding {

    public final FrameLayout root;
    public final ImageView imgIcon;
    public final TextView txtItem;

    public ItemNavigationBinding(FrameLayout rootView, ImageView imgIcon, TextView txtItem) {
        this.root = rootView;
        this.imgIcon = imgIcon;
        this.txtItem = txtItem;
    }

    public static ItemNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false the returned view is the entry's own FrameLayout root, not the parent;
        // attachToParent true adds it at once by hand and so needs a non-null parent.
        View root = inflater.inflate(R.layout.item_navigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a FrameLayout, or the cast throws.
     */
    public static ItemNavigationBinding bind(View rootView) {
        int id;
        // If img_icon is missing the block is left before txt_item is searched, so the error names
        // img_icon even when both views are absent.
        missingId: {
            id = R.id.img_icon;
            ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon == null) {
                break missingId;
            }
            id = R.id.txt_item;
            TextView txtItem = ViewBindings.findChildViewById(rootView, id);
            if (txtItem == null) {
                break missingId;
            }
            return new ItemNavigationBinding((FrameLayout) rootView, imgIcon, txtItem);
        }
        // id still holds the failing lookup's id here, turned into its package:type/entry name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
