package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * rootView and childView are typed Object because the two constructors store different view types.
 * They must be cast according to the constructor that built the instance.
 */
public final class ListItemBinding {
    public final Object rootView;
    public final Object childView;
    public final TextView textView;

    public ListItemBinding(LinearLayout linearLayout2, ImageView imageView1, TextView textView1) {
        this.rootView = linearLayout2;
        this.childView = imageView1;
        this.textView = textView1;
    }

    public ListItemBinding(ConstraintLayout constraintLayout, TextView textView1, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.textView = textView1;
        this.childView = recyclerView;
    }

}
