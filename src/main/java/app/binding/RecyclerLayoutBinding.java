package app.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerLayoutBinding {
    public final Button actionButton;
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final TextView subtitleView;

    public final ConstraintLayout rootLayout;
    public final TextView titleView;

    /**
     * cardHeader is stored as container. Every reference is stored exactly as passed, null
     * included, and nothing is checked.
     */
    public RecyclerLayoutBinding(ConstraintLayout constraintLayout, LinearLayout cardHeader, Button actionButton, RecyclerView recyclerView, TextView titleView, Space space, TextView subtitleView) {
        this.rootLayout = constraintLayout;
        this.container = cardHeader;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
