/*
 * Binds a program guide row: a FrameLayout root holding a channel block and a row grid. bind first
 * finds the channel view, then five required views inside it in fixed order, and wraps them in a
 * ProgramGuideChannelBinding. Only then does it find the row grid under the root. A missing view
 * ends in a NullPointerException naming its id, resolved with the resources of the view it was
 * searched in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alrarix.clarovideo_atv.R;
import com.alrarix.cv_adrtv.tv.ui.components.epg.row.ProgramGuideRowGridView;

public final class ProgramGuideBinding {
    public final ProgramGuideChannelBinding channel;
    public final ProgramGuideRowGridView programRow;

    public final FrameLayout root;

    public ProgramGuideBinding(FrameLayout root, ProgramGuideChannelBinding channelStore, ProgramGuideRowGridView programRowGridView) {
        this.root = root;
        this.channel = channelStore;
        this.programRow = programRowGridView;
    }

    public static ProgramGuideBinding bind(View rootView) {
        // missingId holds the root-level id reported when the channel or the row is absent.
        int missingId = R.id.channel;
        View channel = ViewBindings.findChildViewById(rootView, R.id.channel);
        // Leaving this labeled block, by falling out when channel is null or by break when the row
        // is missing, reaches the throw at the end for missingId.
        missing: {
            if (channel != null) {
                // Tracks the channel child being sought; these children are searched under
                // channel, not the root, and reported with channel's resources.
                int channelMissingId = R.id.block_channel;
                ConstraintLayout blockChannel = (ConstraintLayout) ViewBindings.findChildViewById(channel, R.id.block_channel);
                if (blockChannel != null) {
                    channelMissingId = R.id.channel_number_tv;
                    TextView channelNumber = (TextView) ViewBindings.findChildViewById(channel, R.id.channel_number_tv);
                    if (channelNumber != null) {
                        channelMissingId = R.id.icon_favorite;
                        ImageView iconFavorite = (ImageView) ViewBindings.findChildViewById(channel, R.id.icon_favorite);
                        if (iconFavorite != null) {
                            channelMissingId = R.id.linear_layout_channel_info;
                            LinearLayout channelInfo = (LinearLayout) ViewBindings.findChildViewById(channel, R.id.linear_layout_channel_info);
                            if (channelInfo != null) {
                                channelMissingId = R.id.programguide_channel_logo;
                                ImageView channelLogo = (ImageView) ViewBindings.findChildViewById(channel, R.id.programguide_channel_logo);
                                if (channelLogo != null) {
                                    // channel must be a ConstraintLayout for this cast to succeed.
                                    ProgramGuideChannelBinding channelBinding = new ProgramGuideChannelBinding((ConstraintLayout) channel, blockChannel, channelNumber, iconFavorite, channelInfo, channelLogo);
                                    // The row is looked up only after the whole channel block is
                                    // found, so when a channel child and the row are both missing,
                                    // the channel child is the one reported.
                                    ProgramGuideRowGridView programRow = (ProgramGuideRowGridView) ViewBindings.findChildViewById(rootView, R.id.row);
                                    if (programRow != null) {
                                        return new ProgramGuideBinding((FrameLayout) rootView, channelBinding, programRow);
                                    }
                                    missingId = R.id.row;
                                    break missing;
                                }
                            }
                        }
                    }
                }
                // Reached when any channel child is missing; channelMissingId then holds the first
                // missing id in the order block, number, favorite icon, info, logo.
                throw new NullPointerException("Missing required view with ID: ".concat(channel.getResources().getResourceName(channelMissingId)));
            }
        }
        // The root must be a FrameLayout for the successful return above, or that cast throws.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

}
