/*
 * Lists the photo albums in the device's external image store and opens a tapped album in
 * AlbumViewActivity. getMediaUri hands the image content URI to the MediaAlbumListFragment
 * superclass. The click listener reads the Album behind the tapped row and passes its bucket id
 * and name on.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.welvirel.actioncam.AlbumViewActivity;

public class PhotoAlbumListFragment extends MediaAlbumListFragment {

    private static final String COLUMN_COUNT = "ImageCount";

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set here because getListView needs the fragment's view, and that view
        // exists by onActivityCreated. is_photo set to true marks the opened album as an image
        // album.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AlbumViewActivity.class);
                intent.putExtra("is_photo", true);
                Album album = (Album) parent.getAdapter().getItem(position);
                intent.putExtra("album", album.getBucketId());
                intent.putExtra("album_name", album.getAlbumName());
                startActivity(intent);
            }
        });
    }

}
