/*
 * Shows the photos of the external image store as a thumbnail grid, or only one bucket's photos
 * when the arguments carry KEY_ALBUM, with multi-select for delete, share and slide show.
 * GetPhotoScan runs getFilesImagesTask, which queries the store off the main thread and fills data
 * with one map per photo holding its path, _ID and slide-show index, then builds the
 * PhotoVideoListAdapter. The multi-choice listener keeps items, the selected grid positions, in
 * step with the adapter's checked set and each cell's overlay. performAction, deleteImages,
 * shareImages and getSelectedItemIds all read items as indexes into data. onResume records
 * connectivity for sharing, and onPause clears the selection unless openShare is set.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrorio.polaroidinstantshare.adapters.PhotoVideoListAdapter;
import com.jalrorio.polaroidinstantshare.util.ImageUtils;
import com.welvirel.actioncam.LocalSlideShowActivity;
import com.welvirel.actioncam.MyListener;
import com.welvirel.actioncam.R;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.utils.WiFiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoThumbnailGridCustomFragment extends Fragment {

    public static final String KEY_ALBUM = "album";
    private static final String COLUMN_COUNT = "ImageCount";

    public static final String TAG_ABOUT_DIALOG = "about_dialog";
    public static final String TAG_ALERT_DIALOG = "alert_dialog";

    public static final String KEY_ALBUM_COLUMN = "album_column";

    protected GridView gridView;
    protected Cursor mediaCursor;
    /**
     * Holds one map per listed photo, in grid order: "ImageColumns._ID" holds the file path, _ID
     * holds the store row id and "index" holds the row's slide-show page. The scan task appends to
     * this list, so a rescan must clear it first.
     */
    public List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    PhotoVideoListAdapter gridAdapter;
    /**
     * Holds the selected grid positions in the order they were picked, and each one is an index
     * into data.
     */
    List<Integer> items = new ArrayList<>();
    Menu mDynamicMenu;
    SparseBooleanArray checkedItemsRes;
    MyListener mList;
    public ProgressDialog progressDialog;
    static boolean show = true;
    /**
     * Set when sharing or the slide show takes the user away from this screen, so that onPause
     * keeps the selection. onResume resets it.
     */
    boolean openShare = false;
    /**
     * Set in onResume from the active network. Sharing goes ahead only while this is true.
     */
    boolean isConnected;
    /**
     * Holds the URIs of the last share, which are sent again when a share finds nothing selected.
     */
    ArrayList<Uri> imageUri = new ArrayList<>();

    /**
     * Drives the grid's contextual action mode. Selection is tracked in three places at once
     * (items, the adapter's checked set and the visible bg_to_switch overlay), and these callbacks
     * keep the three together.
     */
    protected AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mDynamicMenu = menu;
            mode.setTitle(R.string.title_select_media);
            getActivity().getMenuInflater().inflate(R.menu.context_menu_photos, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Only visible cells can be reached here. A position minus the first visible position
            // gives the child index, e.g. position 14 with first visible 10 gives child 4.
            // getChildAt returns null for rows scrolled off screen, so their overlays depend on
            // the adapter's checked set being cleared.
            Iterator<Integer> it = gridAdapter.getAllChekedItems().iterator();
            if (items.size() > 0)
                items.clear();
            while (it.hasNext()) {
                int position = it.next();
                View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                if (view != null) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.bg_to_switch);
                    if (imageView != null)
                        imageView.setVisibility(View.GONE);
                }

            }
            gridAdapter.removeAllChekedItems();

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mDynamicMenu = menu;
            // The subtitle format is picked by count, e.g. 3 selected uses the multiple format
            // filled with 3.
            int selectedCount = gridView.getCheckedItemCount();
            String msg;
            switch (selectedCount) {
                case 0:
                    msg = getString(R.string.format_items_checked_none);
                    break;
                case 1:
                    msg = String.format(getString(R.string.format_items_checked_one), selectedCount);
                    break;
                default:
                    msg = String.format(getString(R.string.format_items_checked_multiple), selectedCount);
            }
            mode.setSubtitle(msg);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return performAction(mode, item);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The overlay's current visibility decides the change, not the checked flag: a shown
            // overlay means the position was selected, so it is removed, and otherwise it is
            // added. When the cell is off screen nothing is recorded and the subtitle stays as it
            // was.
            int firstVisiblePosition = gridView.getFirstVisiblePosition();
            int childIndex = position - firstVisiblePosition;
            View imageLayout = gridView.getChildAt(childIndex);
            if (imageLayout != null) {
                ImageView imageView = (ImageView) imageLayout.findViewById(R.id.bg_to_switch);
                if (imageView != null) {
                    if (imageView.isShown()) {
                        // Only the first matching entry is removed. remove(i) removes by index
                        // here because i is an int.
                        for (int i = 0; i < items.size(); i++) {
                            if (position == items.get(i)) {
                                items.remove(i);
                                break;
                            }
                        }
                        gridAdapter.removeChekedItem(position);
                        imageView.setVisibility(View.GONE);
                    } else {
                        Log.e("NEW", "add " + position + " / " + items);
                        items.add(position);
                        gridAdapter.addChekedItem(position);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }


                int selectedCount = gridView.getCheckedItemCount();
                String msg;
                switch (selectedCount) {
                    case 0:
                        msg = getString(R.string.format_items_checked_none);
                        break;
                    case 1:
                        msg = String.format(getString(R.string.format_items_checked_one), selectedCount);
                        break;
                    default:
                        msg = String.format(getString(R.string.format_items_checked_multiple), selectedCount);
                }
                mode.setSubtitle(msg);
            }
        }
    };
    AlertDialog alert;

    @Override
    public void onPause() {
        super.onPause();
        ClearMultiselect();
    }

    /**
     * Does nothing while openShare is set or nothing is selected. Otherwise it clears the
     * adapter's and the grid's choices, then closes the action mode by clicking the framework view
     * action_mode_close_button, looked up by name in the android package. If that view is not
     * found, the mode stays open.
     */
    private void ClearMultiselect() {
        if (!openShare)
            if (!items.isEmpty()) {
                for (Integer chekedItem : items)
                    gridAdapter.removeChekedItem(chekedItem);
                gridView.clearChoices();
                gridAdapter.removeAllChekedItems();
                String name = "action_mode_close_button";
                Resources r = getActivity().getResources();
                int id = r.getSystem().getIdentifier(name, "id", "android");
                final View doneButton = getActivity().findViewById(id);
                if (doneButton != null)
                    doneButton.performClick();
                else
                    Log.e("NEW", "add doneButton.performClick();");
            }
    }

    /**
     * With KEY_ALBUM in the arguments, the query is limited to that bucket id, which is passed as
     * a selection argument. Otherwise the empty selection returns all rows of the external image
     * store. No sort order is given, so rows come in the provider's default order.
     */
    protected Cursor createCursor() {
        final boolean isSingleAlbum = (getArguments() != null && getArguments().containsKey(KEY_ALBUM));
        if (isSingleAlbum) {
            long albumId = (isSingleAlbum ? getArguments().getLong(KEY_ALBUM) : -1);
            String[] columns = {BaseColumns._ID, BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_ID};
            String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] selectionArgs = {String.valueOf(albumId)};
            return getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection,
                    selectionArgs, null);
        } else {
            String[] columns = {BaseColumns._ID, BaseColumns._ID, MediaStore.Images.ImageColumns.DATA};
            String selection = "";
            return getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, null);
        }
    }


    /**
     * Always returns true, so the action mode treats every clicked item as handled, including ids
     * that no case here matches.
     */
    protected boolean performAction(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Delete asks first. On confirm it deletes the selected rows, empties data, starts
                // a rescan and clears the selection. The message uses the plural format with the
                // count when more than one item is selected.
                AlertDialogFragment.New(
                        (items.size() > 1) ? String.format(getString(R.string.format_delete_camera_confirmation_files),
                                items.size()) : getString(R.string.format_delete_camera_confirmation_file),
                        R.string.label_confirm_download, android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteImages();
                                data.clear();
                                GetPhotoScan();
                                ClearMultiselect();
                            }
                        }).show(getChildFragmentManager(), "Image delete on media on my phone");
                break;

            case R.id.action_share:
              // Sharing starts only with an active network whose Wi-Fi name WiFiUtils does not
              // accept as valid. Otherwise an informational dialog is shown, and its button only
              // dismisses it.
              if (isConnected && !WiFiUtils.isValidWiFiName(WiFiUtils.getWiFiName(getActivity()))) {
                  openShare = true;
                shareImages();
            } else {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.share_not_title))
                        .setMessage(getString(R.string.share_not_message))
                        .setPositiveButton("Yes", dialogClickListener)
                        .show();
            }
                break;
            case R.id.action_slideshow:
                // openShare keeps onPause from clearing the selection while the slide show is in
                // front.
                openShare = true;
                startSlideShow();
                break;
        }
        return true;
    }

    /**
     * Returns without starting anything when nothing is selected. Otherwise the slide show
     * receives the image content URI as a string and the selected _ID values.
     */
    private void startSlideShow() {
        long[] selectedItemIds = getSelectedItemIds();
        if (selectedItemIds != null && selectedItemIds.length != 0) {

        } else {
            return;
        }
        Intent intent = new Intent(getActivity(), LocalSlideShowActivity.class);
        intent.putExtra("is_photo", true);
        intent.putExtra("media_uri", MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        intent.putExtra("media_files", selectedItemIds);
        startActivity(intent);
    }

    /**
     * The array holds one id per selected position, in the order the positions were picked.
     */
    protected long[] getSelectedItemIds() {
        long[] ids = new long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // Each grid entry keeps the _ID of its row: rows without a path add no entry, so grid
            // positions do not follow cursor rows.
            ids[i] = Long.parseLong(data.get(items.get(i)).get(BaseColumns._ID));
        }
        return ids;
    }

    /**
     * Each selected row is deleted through a content URI built from its _ID, e.g. _ID 42 gives the
     * external image URI ending in /42. notifyDataSetChanged only redraws here; the caller
     * refreshes the list by clearing data and rescanning.
     */
    protected void deleteImages() {
        for (int i = 0; i < items.size(); i++) {
            long id = Long.parseLong(data.get(items.get(i)).get(BaseColumns._ID));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            getActivity().getContentResolver().delete(uri, null, null);
        }
        gridAdapter.notifyDataSetChanged();

    }

    private void shareImages() {
        ArrayList<Uri> uris = new ArrayList<>();
        SparseBooleanArray selectedItems = gridView.getCheckedItemPositions();
        Log.e("NEW", "selectedItems.size() =" + selectedItems.size());
        for (int i = 0; i < items.size(); i++) {
            int pos = items.get(i);
            // The "ImageColumns._ID" entry holds the file path. FileProvider turns that path into
            // a content URI under the authority formed from the app's package name plus
            // ".provider".
            String fileName = data.get(pos).get("ImageColumns._ID");
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(fileName));
            uris.add(uri);
        }
        // With nothing selected, the URIs of the previous share are sent again if there are any. A
        // non-empty selection is shared and then remembered in imageUri.
        if (uris.size() == 0 && imageUri.size() > 0) {
            if (imageUri.size() > 0)
                ImageUtils.shareImages(getActivity(), imageUri);
        } else if (uris.size() > 0) {
            ImageUtils.shareImages(getActivity(), uris);
            imageUri = uris;
        }
    }

    /**
     * Sends a single image stream to one fixed target package, and a null uri does nothing.
     */
    public void SendToTW(Uri uri) {
        if (uri != null) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.setPackage("com.twitter.android");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // openShare is reset on return, so a later pause clears the selection again. A
        // NullPointerException from the activity or service lookup is caught and leaves
        // isConnected as it was.
        openShare = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last scan's cursor is closed here; each rescan closes the one before it.
        if (mediaCursor != null) {
            mediaCursor.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with a null parent. The layout's root must be a GridView for the cast to
        // succeed.
        gridView = (GridView) inflater.inflate(getLayoutResourceId(), null);
        if (gridView != null) {
            // A non-empty data list kept from an earlier view is reused without rescanning.
            // Otherwise the scan builds and sets the adapter when it finishes.
            if (data == null || data.isEmpty()) {
                GetPhotoScan();
            } else

            {
                try {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    gridAdapter = new PhotoVideoListAdapter(getActivity(), display, data, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gridView.setAdapter(gridAdapter);
            }

            gridView.setMultiChoiceModeListener(multiChoiceListener);

            gridView.setOnItemClickListener(OpenImage);
        }
        return gridView;
    }

    /**
     * Opens the slide show at the tapped photo, using that photo's stored index rather than its
     * grid position.
     */
    AdapterView.OnItemClickListener OpenImage = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), LocalSlideShowActivity.class);
            intent.putExtra("is_photo", true);
            // The album id is forwarded only when this grid shows a single bucket. index is the
            // slide show's page of the tapped photo, which counts the rows without a file too.
            final boolean isSingleAlbum = (getArguments() != null && getArguments().containsKey(KEY_ALBUM));
            if (isSingleAlbum)
                intent.putExtra("album", getArguments().getLong(KEY_ALBUM));
            Log.e("NEW", "poSITION" + position);
            // For example, with 5 cursor rows the last row carries index 0 and the first row
            // carries index 4.
            intent.putExtra("index", Integer.parseInt(data.get(position).get("index")));
            startActivity(intent);

        }

    };

    /**
     * Shows a progress dialog that onPostExecute dismisses. The task appends to data, so a caller
     * rescanning must clear it first.
     */
    private void GetPhotoScan() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait");
        getFilesImagesTask task = new getFilesImagesTask();
        task.execute();
    }

    private class getFilesImagesTask extends AsyncTask<android.database.Cursor, Integer, List<HashMap<String, String>>> {
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected List<HashMap<String, String>> doInBackground(android.database.Cursor... params) {
            int i = 0;
            // Closes the previous scan's cursor before replacing it.
            if (mediaCursor != null)
                mediaCursor.close();
            mediaCursor = createCursor();
            Log.e("NEW", "size cursor " + mediaCursor.getCount());
            // Walks the cursor from the last row back to the first. Each row is queried again by
            // _ID for its DATA path, and only rows with a non-null path become entries. i counts
            // the entries added, so each new one goes at the end.
            mediaCursor.moveToLast();
            while (!mediaCursor.isBeforeFirst()) {
                String id = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media._ID));
                HashMap<String, String> item = new HashMap<String, String>();
                String[] pathColumns = {MediaStore.Images.ImageColumns.DATA};
                Cursor orgImgCur = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pathColumns,
                        MediaStore.Images.Media._ID + "=?",
                        new String[]{id}, null);

                if (orgImgCur != null && orgImgCur.moveToFirst()) {
                    String fullPath = orgImgCur.getString(orgImgCur.getColumnIndex(pathColumns[0]));
                    if (fullPath != null) {
                        item.put("ImageColumns._ID", fullPath);
                        item.put(BaseColumns._ID, id);
                        // index counts positions from the end of the cursor, so rows skipped for
                        // having no path still use up a number, e.g. position 4 of 5 gives 0.
                        item.put("index", String.valueOf(mediaCursor.getCount() - 1 - mediaCursor.getPosition()));
                        data.add(i, item);
                        i++;
                    }
                }
                if (orgImgCur != null)
                    orgImgCur.close();
                mediaCursor.moveToPrevious();
            }
            Log.e("NEW", "size data " + data.size());
            // Returns the data field itself, so onPostExecute builds the adapter over the same
            // list that later selection code indexes.
            return data;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> photos) {
            // An empty result leaves the grid's existing adapter in place. The progress dialog is
            // dismissed either way.
            if (photos != null && !photos.isEmpty()) {
                try {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    gridAdapter = new PhotoVideoListAdapter(getActivity(), display, photos, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gridView.setAdapter(gridAdapter);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Subclasses may override this to inflate another layout, but onCreateView still casts its
     * root to GridView.
     */
    protected int getLayoutResourceId() {
        return R.layout.fragment_media_file_grid;
    }

}
