package com.alrarix.clarovideo_atv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of view_navigation_bar: the avatar and search buttons with their containers and
 * the item list. The bar finds the views itself and passes them in.
 */
public final class ViewNavigationBarBinding {

    public final View root;
    public final ImageView icAvatar;
    public final RelativeLayout icAvatarContainer;
    public final RelativeLayout icAvatarMainContainer;
    public final ImageView icSearch;
    public final RelativeLayout icSearchContainer;
    public final RelativeLayout icSearchMainContainer;
    public final RecyclerView rvItems;

    public ViewNavigationBarBinding(View rootView, ImageView icAvatar, RelativeLayout icAvatarContainer, RelativeLayout icAvatarMainContainer, ImageView icSearch, RelativeLayout icSearchContainer, RelativeLayout icSearchMainContainer, RecyclerView rvItems) {
        this.root = rootView;
        this.icAvatar = icAvatar;
        this.icAvatarContainer = icAvatarContainer;
        this.icAvatarMainContainer = icAvatarMainContainer;
        this.icSearch = icSearch;
        this.icSearchContainer = icSearchContainer;
        this.icSearchMainContainer = icSearchMainContainer;
        this.rvItems = rvItems;
    }
}
