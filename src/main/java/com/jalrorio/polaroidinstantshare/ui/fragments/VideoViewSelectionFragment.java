/*
 * Fills the tab host with two video tabs: a thumbnail grid from VideoGridCustomFragment and a
 * playlist list from VideoAlbumListFragment. Both are added with null arguments, so the grid shows
 * every MediaStore video plus the .mov files.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.view.LayoutInflater;
import android.widget.TabHost;

import com.welvirel.actioncam.R;

public class VideoViewSelectionFragment extends MediaViewSelectionFragment {

    @Override
    protected void addTabs(LayoutInflater inflater) {
        TabHost.TabSpec tab = tabHost.newTabSpec("videos_thumbs_tab");
        tab.setIndicator(createTabIndicator(inflater, R.string.label_thumbs, R.drawable.icon_thumbs));
        tabHost.addTab(tab, VideoGridCustomFragment.class, null);

        tab = tabHost.newTabSpec("videos_playlists_tab");
        tab.setIndicator(createTabIndicator(inflater, R.string.label_playlists, R.drawable.icon_playlists));
        tabHost.addTab(tab, VideoAlbumListFragment.class, null);
    }
}
