/*
 * Holds the views of a guide row's channel header as final fields that only the constructor sets.
 * It does no lookup itself, so the caller must pass views already found in the inflated layout.
 * root is the header's top view, and the other five are its children.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The channel header of a program guide row (R.id.channel): its number, favorite mark and logo.
 */
public final class ProgramGuideChannelBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout blockChannel;
    public final TextView channelNumber;
    public final ImageView iconFavorite;
    public final LinearLayout channelInfo;
    public final ImageView channelLogo;

    /**
     * No argument is checked. A null is stored as given and fails only when a caller uses that
     * field.
     */
    public ProgramGuideChannelBinding(ConstraintLayout root, ConstraintLayout blockChannel, TextView channelNumber,
                                      ImageView iconFavorite, LinearLayout channelInfo, ImageView channelLogo) {
        this.root = root;
        this.blockChannel = blockChannel;
        this.channelNumber = channelNumber;
        this.iconFavorite = iconFavorite;
        this.channelInfo = channelInfo;
        this.channelLogo = channelLogo;
    }
}
