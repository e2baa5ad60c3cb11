/*
 * Feeds a three-column grid of local photos and videos from a list of string maps. A separate list
 * of checked positions decides which cells show a selection overlay. getView recycles cells
 * through ViewHolder, sizes both image views to a third of the display width, and passes each
 * item's path to loadImage. Still images go through Picasso's shared instance. Videos go through a
 * private Picasso instance that has VideoRequestHandler registered, which answers video: URIs by
 * extracting a frame from the file.
 */
package com.jalrorio.polaroidinstantshare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvirel.actioncam.R;
import com.welvirel.actioncam.utils.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoVideoListAdapter extends BaseAdapter {
    private Context mContext=null;
    /**
     * Holds positions of checked cells, not ids. Duplicates are allowed, so a position added twice
     * needs two removals before its overlay disappears.
     */
    List<Integer> chekedArray=new ArrayList<Integer>();
    private Display display;
    public List<HashMap<String,String>> data;
    private Boolean isPhoto;
    ImageLoaderConfiguration config;
    private Picasso picassoInstance;
    private Handler mHandler;

    public PhotoVideoListAdapter(Context context, Display display, List<HashMap<String,String>> data, Boolean isPhoto) throws Exception {
        this.mContext = context;
        this.display = display;
        this.data = data;
        this.isPhoto = isPhoto;
        mHandler = new Handler();
        config = new ImageLoaderConfiguration.Builder(mContext)
                .build();

        VideoRequestHandler videoRequestHandler = new VideoRequestHandler();
        // A separate instance is needed because only this one has the video request handler
        // registered; Picasso.get() would not accept video: URIs.
        picassoInstance = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(videoRequestHandler)
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The value stored under this key is used by getView and loadImage as a file path, not as
        // a numeric id.
        return data.get(position).get("ImageColumns._ID");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;

        final String imagePath = (String)getItem(position);
    		// The two views are inflated and looked up only for new cells; recycled cells reuse
    		// the ViewHolder stored as their tag.
    		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = infalInflater.inflate(R.layout.emty_item,null);
			holder.imagegridView = (ImageView)convertView.findViewById(R.id.empty_photo);
			holder.bg_switch = (ImageView)convertView.findViewById(R.id.bg_to_switch);
    		convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}

		loadImage(imagePath, holder.imagegridView);
		// Cells are square and a third of the display width, so a 1080-pixel-wide display gives
		// 360 by 360; integer division drops any remainder.
		holder.imagegridView.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth()/3, display.getWidth()/3));
	    holder.bg_switch.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth()/3, display.getWidth()/3));
	    holder.imagegridView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    // Visibility is set in both branches because a recycled cell may still show the previous
	    // position's overlay.
	    if(chekedArray.contains(position)){
	    	holder.bg_switch.setVisibility(View.VISIBLE);
	    }else{
	    	holder.bg_switch.setVisibility(View.GONE);
	    }
	    return convertView;
	}
	public void removeChekedItem(int position){
		for(int j=0;j<chekedArray.size();j++){
			// The Integer is unboxed and compared as an int, and the entry is removed by index j,
			// so only the first match goes.
			if(position==chekedArray.get(j)){
				chekedArray.remove(j);
				break;
			}
		}
	}
	public void addChekedItem(int position){
		 chekedArray.add(position);
	}
	public List<Integer> getAllChekedItems(){
		// This returns the adapter's own list, so any change a caller makes to it changes the
		// checked state.
		return chekedArray;
	}
	public void removeAllChekedItems(){
		chekedArray.clear();
	}

    private void loadImage(final String imagePath, final ImageView imgView) {
        File file = new File(imagePath);
        // FileUtils judges the File to choose between the video thumbnail path and the plain image
        // path.
        if (FileUtils.isVideoFile(file)) {
            loadVideoImage(imagePath, imgView);
        } else {
            Uri uri = Uri.fromFile(file);

            Picasso
                    .get()
                    .load(uri)
                    .centerInside()
                    .fit()
                    .placeholder(com.lannotix.sbcapp.R.drawable.empty_photo)
                    .into(imgView);
        }
    }

    private void loadVideoImage(final String imagePath, final ImageView imgView) {
        picassoInstance.
                load(VideoRequestHandler.SCHEME_VIDEO + ":" + imagePath).
                placeholder(com.lannotix.sbcapp.R.drawable.empty_photo).
                into(imgView);

    }


    public static class VideoRequestHandler extends RequestHandler {

        public static String SCHEME_VIDEO = "video";

        @Override
        public boolean canHandleRequest(Request request) {
            String scheme = request.uri.getScheme();
            return (SCHEME_VIDEO.equals(scheme));
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            // A MINI_KIND frame thumbnail is extracted from the file whose path follows the video:
            // prefix in the URI.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }
    }

    public static class ViewHolder {
    	public ImageView imagegridView;
    	public ImageView bg_switch;
    }

    private static final int PROGRESSBARINDEX=1;
    private static final int IMAGEVIEWINDEX=0;
    public static final String SCHEME_VIDEO = "video";
}
