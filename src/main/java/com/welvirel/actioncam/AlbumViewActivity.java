/*
 * Shows one album as a grid of photo or video thumbnails. onCreate puts the intent's album name in
 * the action-bar title, falling back to the default album title. It then adds a grid fragment
 * under a fixed tag, and the fragment type follows the is_photo extra, which defaults to photos.
 * createContent forwards the album filter to that fragment.
 */
package com.welvirel.actioncam;

import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.jalrorio.polaroidinstantshare.ui.fragments.PhotoThumbnailGridCustomFragment;
import com.jalrorio.polaroidinstantshare.ui.fragments.VideoGridCustomFragment;

public class AlbumViewActivity extends FragmentActivity {
    public static final String KEY_ALBUM_NAME = "album_name";
    public static final String KEY_IS_PHOTO = "is_photo";

    private static final String TAG_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String albumName;
        if (getIntent() != null && getIntent().hasExtra(KEY_ALBUM_NAME)) {
            albumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
        } else {
            albumName = getString(R.string.title_album);
        }

        // The title view is looked up inside the action bar's custom view before the content
        // layout is set; when that view has no action_bar_title child, the title is left
        // unchanged.
        TextView titleView = (TextView) getActionBar().getCustomView().findViewById(R.id.action_bar_title);
        if (titleView != null) {
            titleView.setText(albumName);
        }

        setContentView(R.layout.activity_slideshow);

        // Without an intent no grid fragment is added, so the screen shows only the empty layout.
        if (getIntent() != null) {
            boolean isPhoto = getIntent().getBooleanExtra(KEY_IS_PHOTO, true);
            Fragment fragment = createContent(isPhoto);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(R.id.content, fragment, TAG_CONTENT);
            ft.commit();
        }
    }

    /**
     * Builds the grid fragment and gives it arguments only when the intent has an "album" extra.
     * Those arguments are the album id, the bucket-id column to filter on and the album name.
     * Without that extra, the fragment is created with no arguments at all.
     */
    private Fragment createContent(boolean isPhoto) {
        Fragment fragment;
        if (isPhoto) {
            fragment = new PhotoThumbnailGridCustomFragment();
        } else {
            fragment = new VideoGridCustomFragment();
        }

        if (getIntent() != null && getIntent().hasExtra("album")) {
            // The -1 default cannot be reached here, because hasExtra was checked first.
            long albumId = getIntent().getLongExtra("album", -1);

            Bundle args = new Bundle();
            args.putLong("album", albumId);
            args.putString("album_column", Images.Media.BUCKET_ID);
            args.putString("album_name", getIntent().getStringExtra("album_name"));
            fragment.setArguments(args);
        }

        return fragment;
    }

}
