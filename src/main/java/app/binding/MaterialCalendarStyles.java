/*
 * Holds either eight views passed in directly or calendar styles read from the theme, in the same
 * Object fields. The Context constructor resolves the calendar style, reads a resource id at each
 * of several indices of its styled attributes, and builds a style object from each id. It also
 * turns the fill color into a Paint, then recycles the attributes.
 */
package app.binding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.clarovideo_atv.R;

public final class MaterialCalendarStyles {
    public final Object day;

    public final Object selectedDay;
    public final Object invalidDay;

    public final Object today;
    public final Object year;
    public final Object yearSelected;
    public final Object yearToday;
    public final Object fillPaint;

    /**
     * Stores its arguments as they are; the parameter names do not match the field names they land
     * in.
     */
    public MaterialCalendarStyles(View dayRenderer, ImageView descriptionRenderer, RelativeLayout userInfoRenderer, RelativeLayout periodRenderer, ImageView license, RelativeLayout errorRenderer, RelativeLayout versionRenderer, RecyclerView dataStoreViewer) {
        this.day = dayRenderer;
        this.invalidDay = descriptionRenderer;
        this.yearSelected = userInfoRenderer;
        this.year = periodRenderer;
        this.today = license;
        this.yearToday = errorRenderer;
        this.selectedDay = versionRenderer;
        this.fillPaint = dataStoreViewer;
    }

    public MaterialCalendarStyles(Context context) {
        // The style to read is resolved by a helper from the materialCalendarStyle attribute and a
        // class name; the returned array must be recycled once all reads are done.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(sh.b_2.c(context, R.attr.materialCalendarStyle, com.google.android.material.datepicker.f_2.class.getCanonicalName()), yg.a_2.p);
        // An absent attribute yields resource id 0, which is passed on to the style builder as is.
        this.day = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(3, 0));
        this.selectedDay = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(1, 0));
        this.invalidDay = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(2, 0));
        this.today = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(4, 0));
        // The fill color is read here but only used below for the Paint, so it must be non-null by
        // then.
        ColorStateList fillColor = sh.c_2.a(context, obtainStyledAttributes, 6);
        this.yearSelected = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(8, 0));
        this.year = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(7, 0));
        this.yearToday = com.google.android.material.datepicker.b_2.a(context, obtainStyledAttributes.getResourceId(9, 0));
        this.fillPaint = new Paint();
        ((Paint) this.fillPaint).setColor(fillColor.getDefaultColor());
        // Recycled last, after every read, since the array must not be read once recycled.
        obtainStyledAttributes.recycle();
    }
}
