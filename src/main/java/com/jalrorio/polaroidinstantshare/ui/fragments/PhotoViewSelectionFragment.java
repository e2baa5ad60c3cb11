/*
 * Fills the selection screen's tab host with two photo tabs: the thumbnail grid first, then the
 * album list. Both get null arguments, so the grid has no KEY_ALBUM and lists photos from every
 * bucket. tabHost and createTabIndicator come from MediaViewSelectionFragment.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.view.LayoutInflater;

import com.welvirel.actioncam.R;

public class PhotoViewSelectionFragment extends MediaViewSelectionFragment {

    @Override
    protected void addTabs(LayoutInflater inflater) {
        tabHost.addTab(tabHost.newTabSpec("photos_thumbs_tab").setIndicator(createTabIndicator(inflater, R.string.label_thumbs, R.drawable.icon_thumbs)),
                PhotoThumbnailGridCustomFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("photos_albums_tab").setIndicator(createTabIndicator(inflater, R.string.label_albums, R.drawable.icon_albums)),
                PhotoAlbumListFragment.class, null);
    }
}
