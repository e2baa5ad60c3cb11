/*
 * Binds rows of a media-store video cursor to grid cells. It builds a content URI from each row's
 * _ID under the external video collection and shows the bitmap that ImageUtils loads for that URI.
 */
package com.jalrorio.polaroidinstantshare.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrorio.polaroidinstantshare.util.ImageUtils;
import com.welvirel.actioncam.R;

public class VideoThumbnailAdapter extends CursorAdapter{

	public VideoThumbnailAdapter(Context context, Cursor c) {
		// The true flag asks CursorAdapter to requery when the cursor's content changes.
		super(context, c, true);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
		Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
				Integer.toString(videoId));
		
		ImageView thumbnailImageView = 
				(ImageView) view.findViewById(R.id.thumbnail);
		// Layouts that lack a thumbnail view are left unbound.
		if(null != thumbnailImageView) {
			thumbnailImageView.setImageBitmap(ImageUtils.loadVideoThumbnailImage(context, uri.toString()));
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.grid_item_thumbnail_video, null);
	}

}
