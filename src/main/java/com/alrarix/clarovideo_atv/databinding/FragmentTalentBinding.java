/*
 * Gives typed access to fragment_talent's views: inflate builds the layout and hands its root to
 * bind, which looks up five children (the back button's container and text, the grid, the loader
 * and the name) in that order and returns a binding only when every one is found.
 */
package com.alrarix.clarovideo_atv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of fragment_talent: the back button, the talent's name, the content grid and the
 * loading spinner.
 */
public final class FragmentTalentBinding {

    public final FrameLayout root;
    /**
     * The back button is bound as two separate required views, its LinearLayout container and its
     * TextView, so both ids must be present in the layout.
     */
    public final LinearLayout backBtnCv;
    public final TextView backBtnTxt;
    public final RecyclerView grid;
    public final ProgressBar loader;
    public final TextView name;

    public FragmentTalentBinding(FrameLayout rootView, LinearLayout backBtnCv, TextView backBtnTxt, RecyclerView grid, ProgressBar loader, TextView name) {
        this.root = rootView;
        this.backBtnCv = backBtnCv;
        this.backBtnTxt = backBtnTxt;
        this.grid = grid;
        this.loader = loader;
        this.name = name;
    }

    public static FragmentTalentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root, which the FrameLayout cast in bind
        // expects; attachToParent true then adds it by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_talent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a FrameLayout, or the cast throws.
     */
    public static FragmentTalentBinding bind(View rootView) {
        int id;
        // Lookups run in field order and stop at the first miss; id is left at that view's id,
        // e.g. R.id.grid when both back button views exist but the grid does not, and the loader
        // and name are then never searched.
        missingId: {
            id = R.id.back_btn_cv;
            LinearLayout backBtnCv = ViewBindings.findChildViewById(rootView, id);
            if (backBtnCv == null) {
                break missingId;
            }
            id = R.id.back_btn_txt;
            TextView backBtnTxt = ViewBindings.findChildViewById(rootView, id);
            if (backBtnTxt == null) {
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
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            return new FragmentTalentBinding((FrameLayout) rootView, backBtnCv, backBtnTxt, grid, loader, name);
        }
        // The message carries the full package:type/entry resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
