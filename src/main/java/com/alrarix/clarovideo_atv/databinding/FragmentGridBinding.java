/*
 * Gives typed access to fragment_grid's views: inflate builds the layout and passes its root to
 * bind, which looks up the categories list, the grid and the loader in that order and returns a
 * binding only when all three are found.
 */
package com.alrarix.clarovideo_atv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of fragment_grid: the category list, the content grid and the loading spinner.
 */
public final class FragmentGridBinding {

    public final FrameLayout root;
    public final RecyclerView categories;
    public final RecyclerView grid;
    public final ProgressBar loader;

    public FragmentGridBinding(FrameLayout rootView, RecyclerView categories, RecyclerView grid, ProgressBar loader) {
        this.root = rootView;
        this.categories = categories;
        this.grid = grid;
        this.loader = loader;
    }

    public static FragmentGridBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false the returned view is the layout's FrameLayout root, which bind casts;
        // with attachToParent true, parent must not be null, since it is added by hand.
        View root = inflater.inflate(R.layout.fragment_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a FrameLayout, or the cast throws.
     */
    public static FragmentGridBinding bind(View rootView) {
        int id;
        // The lookups run in field order and stop at the first miss, so when several views are
        // absent only the first is reported, e.g. categories rather than grid.
        missingId: {
            id = R.id.categories;
            RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
            if (categories == null) {
                break missingId;
            }
            id = R.id.grid;
            RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
            if (grid == null) {
                break missingId;
            }
            id = R.id.loader;
            ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
            if (loader == null) {
                break missingId;
            }
            return new FragmentGridBinding((FrameLayout) rootView, categories, grid, loader);
        }
        // id is left at the last id tried, the one not found, and getResourceName turns it into
        // its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
