package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;

/**
 * Holds a host layout whose only looked-up child is the content_frame fragment container:
 * activity_payment, activity_search and onboarding_activity share this shape.
 */
public final class ContentFrameBinding {

    public final ViewGroup root;
    public final FrameLayout contentFrame;

    public ContentFrameBinding(ViewGroup rootView, FrameLayout contentFrame) {
        this.root = rootView;
        this.contentFrame = contentFrame;
    }

    /**
     * Every view is required: the first id not found is named in a NullPointerException. The root
     * must be a ViewGroup, or the cast throws.
     */
    public static ContentFrameBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }
            return new ContentFrameBinding((ViewGroup) rootView, contentFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
