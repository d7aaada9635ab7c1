package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of item_ribbon_special3: container is the root, secondary its image and
 * textView its title.
 */
public final class ListItemBinding {
    public final LinearLayout container;
    public final ImageView secondary;
    public final TextView textView;

    public ListItemBinding(LinearLayout linearLayout2, ImageView imageView1, TextView textView1) {
        this.container = linearLayout2;
        this.secondary = imageView1;
        this.textView = textView1;
    }

}
