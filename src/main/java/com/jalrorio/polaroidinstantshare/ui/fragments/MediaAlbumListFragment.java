/*
 * Lists the device's media albums of one kind, which the subclass picks through getMediaUri. On
 * each resume it queries MediaStore and folds the rows into Album objects grouped by bucket
 * display name. Each Album gets a row count, plus a thumbnail URI and bucket id taken from its
 * first row. An adapter then draws one row per album, and because the cursor is closed during
 * grouping, the adapter works only from the Album list.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrorio.polaroidinstantshare.util.ImageUtils;
import com.welvirel.actioncam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the fragment that lists all the Media Albums for selection
 *  
 */
public abstract class MediaAlbumListFragment extends ListFragment {

    /**
     * Simple POJO to hold information about 
     * an album. 
     * 
     */
    public class Album{
        private String albumName;
        private long bucketId;
        private int photos; 
        /**
         * Content URI of the first item seen in the album, used as its row thumbnail.
         */
        private Uri thumbnail;
        /**
         * True only when built by a VideoAlbumListFragment; bindView uses it to choose the video
         * thumbnail loader.
         */
        private boolean videoAlbum;

        public String getAlbumName() {
            return albumName;
        }
        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }
        public int getPhotos() {
            return photos;
        }
        public void setPhotos(int photos) {
            this.photos = photos;
        }
        public Uri getThumbnail() {
            return thumbnail;
        }
        public void setThumbnail(Uri thumbnail) {
            this.thumbnail = thumbnail;
        }
        public long getBucketId() {
            return bucketId;
        }
        public void setBucketId(long bucketId) {
            this.bucketId = bucketId;
        }
        
        public boolean isVideoAlbum() {
            return videoAlbum;
        }
        public void setVideoAlbum(boolean videoAlbum) {
            this.videoAlbum = videoAlbum;
        }
        
    }
    /**
     *  Returns the content URI of the media to list.
     * @return Content URI for the type of files (photo or video)
     */
    protected abstract Uri getMediaUri();

    /**
     * Populates the list of albums based on the type of fragment
     */
    protected List<Album> getFromCursor(Cursor cursor){
        // Albums are keyed by display name, not bucket id, so two buckets with the same name merge
        // into one Album that keeps the first bucket's id and thumbnail.
        Map<String, Album> albums = new HashMap<String, Album>();
        try {
            while(cursor.moveToNext()){
                Album item = new Album();
                item.setAlbumName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));

                if(!albums.containsKey(item.getAlbumName())){
                    // The first row of an album starts the count at 1 and each later row with the
                    // same name adds 1, so three rows from a "Camera" bucket give a count of 3.
                    item.setPhotos(1);

                    int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri thumbnail = Uri.withAppendedPath(
                            (this instanceof PhotoAlbumListFragment ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
                            Integer.toString(mediaId));
                    item.setThumbnail(thumbnail);
                    item.setBucketId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                    // Any other subclass leaves videoAlbum false, so its rows get photo
                    // thumbnails.
                    if(this instanceof VideoAlbumListFragment) {
                        item.setVideoAlbum(true);
                    }

                    albums.put(item.getAlbumName(), item);
                }else{
                    albums.get(item.getAlbumName()).setPhotos(albums.get(item.getAlbumName()).getPhotos() + 1);
                }
            }
        } finally {
            // Closing here means the caller cannot reuse the cursor it passed in.
            cursor.close();
        }

        // HashMap order is not defined, so the albums come back in no set order.
        return new ArrayList<Album>(albums.values());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh query and adapter on every resume make the list pick up media that changed while
        // the fragment was paused.
        setListAdapter(createAdapter(createCursor()));
        getListView().setDivider(getResources().getDrawable(android.R.color.black));
        getListView().setDividerHeight(1);
    }

    /**
     * Create a cursor for the list of albums
     * @return The required cursor (video or photo).
     */
    protected Cursor createCursor(){
        // The Video column constants have the same column names as the Images ones, so this
        // projection also serves photo queries; getFromCursor reads _ID, BUCKET_ID and
        // BUCKET_DISPLAY_NAME from it.
        String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA };

        // No selection or sort order is given, so every item under the subclass's URI is returned.
        return getActivity().getContentResolver().query(getMediaUri(), projection, null, null, null);
    }

    protected BaseAdapter createAdapter(Cursor cursor){
        List<Album> items = getFromCursor(cursor);
        return new PhotoVideoAlbumCursorAdapter(getActivity(), items, R.layout.list_item_album);
    }

    /**
     * Adapter that takes care of the views for listing differect albums.
     *
     */
    class PhotoVideoAlbumCursorAdapter extends BaseAdapter {
        private final Context context;
        private final List<Album> items;
        private final int layoutResourceId;

        public PhotoVideoAlbumCursorAdapter(Context context, List<Album> items, int layoutResourceId) {
            this.items = items;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void bindView(View view, Album item) {

            Bitmap photo;
            // Both loaders get the same thumbnail URI string; only the loader differs between
            // video and photo albums.
            if (item.isVideoAlbum()) {
                photo= ImageUtils.loadVideoThumbnailImage(getActivity(), item.getThumbnail().toString());
            } else {
                photo = ImageUtils.loadPhotoThumbnailImage(getActivity(), item.getThumbnail().toString());
            }

            ImageView thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnail);
            TextView nameTextView = (TextView) view.findViewById(R.id.name);
            TextView albumSizeTextView = (TextView) view.findViewById(R.id.album_size);

            // Each view is null-checked, so a row layout may leave out any of the three views.
            if (thumbnailImageView != null) {
                if (photo != null) {
                    thumbnailImageView.setImageBitmap(photo);
                } else {
                    // When no bitmap could be loaded, the empty_photo drawable is shown instead.
                    thumbnailImageView.setImageResource(com.lannotix.sbcapp.R.drawable.empty_photo);
                }
            }

            if (nameTextView != null) {
                nameTextView.setText(item.getAlbumName());
            }

            if (albumSizeTextView != null) {
                albumSizeTextView.setText(String.valueOf(item.getPhotos()));
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and then filled with the album at this position.
            view = LayoutInflater.from(context).inflate(layoutResourceId, null);
            Album item = items.get(position);
            bindView(view, item);

            return view;
        }

        /**
         * Bucket id of the album at this position, taken from its first cursor row.
         */
        public long getBucketId(int position) {
            return items.get(position).getBucketId();
        }
    }
}
