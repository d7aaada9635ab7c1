/*
 * Pairs a ConstraintLayout with an ImageView and an int mode.
 */
package app.binding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutHolder {

    public final ConstraintLayout layout;
    public final ImageView imageView;
    public final int mode;

    public LayoutHolder(ConstraintLayout constraintLayout, ImageView imageView, int i) {
        this.mode = i;
        this.layout = constraintLayout;
        this.imageView = imageView;
    }

    public ConstraintLayout getLayout() {
        // Both branches return layout, so mode has no effect on the result.
        switch (this.mode) {
            case 0:
                return this.layout;
            default:
                return this.layout;
        }
    }
}
