/*
 * Holds three TextViews passed in as title, detail and duration, in that argument order, with no
 * view lookups.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TextViewsBinding {

    public final TextView detailView;

    public final TextView durationView;

    public final TextView titleView;

    public TextViewsBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3) {
        this.titleView = textView;
        this.detailView = textView2;
        this.durationView = textView3;
    }

}
