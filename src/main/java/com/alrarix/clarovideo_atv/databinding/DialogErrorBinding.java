/*
 * Gives typed access to dialog_error's views: inflate builds the layout and hands its root to
 * bind, which requires one child, the ComposeView that hosts the dialog's Compose content, and
 * returns the binding or throws.
 */
package com.alrarix.clarovideo_atv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds the views of dialog_error.
 */
public final class DialogErrorBinding {

    public final ConstraintLayout root;
    public final ComposeView composeView;

    public DialogErrorBinding(ConstraintLayout rootView, ComposeView composeView) {
        this.root = rootView;
        this.composeView = composeView;
    }

    public static DialogErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root itself; attachToParent true then
        // adds it by hand, so that call needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ConstraintLayout, or the cast throws.
     */
    public static DialogErrorBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }
            return new DialogErrorBinding((ConstraintLayout) rootView, composeView);
        }
        // getResourceName gives the id in package:type/entry form, ending in id/compose_view here,
        // so the message names the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
