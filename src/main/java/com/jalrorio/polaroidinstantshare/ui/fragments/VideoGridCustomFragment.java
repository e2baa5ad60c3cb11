/*
 * Lists the device's videos in a grid and lets the user play, share or delete them. A background
 * task fills data with one map per video, first from MediaStore rows and then from .mov files
 * found by FileUtils, and then builds the adapter. Tapping a cell plays its file. Long-press
 * selection runs through the multi-choice listener, which keeps the checked grid positions in
 * items and in the adapter. performAction then reads those positions back into data to build share
 * URIs or to delete files. The openShare flag and isConnected, both set in onResume, decide
 * whether the selection survives a pause and whether sharing is offered.
 */
package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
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
import com.welvirel.actioncam.R;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.utils.FileUtils;
import com.welvirel.actioncam.utils.WiFiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoGridCustomFragment extends Fragment {

    private static final String TAG = "VideoGridCustomFragment";
    /**
     * Argument key holding a MediaStore bucket id. When present, createCursor returns only that
     * bucket, and .mov files are added only if "album_name" is "ActionCam".
     */
    public static final String KEY_ALBUM = "album";

    protected GridView gridView;
    protected Cursor mediaCursor;
    /**
     * One map per grid position, so every index in items is an index into this list. It is cleared
     * and refilled after a delete.
     */
    public List<HashMap<String, String>> data = new ArrayList<>();
    PhotoVideoListAdapter gridAdapter;
    public ProgressDialog progressDialog;
    /**
     * Set true just before sharing, so that the pause caused by the share chooser does not clear
     * the selection. onResume resets it.
     */
    private Boolean openShare = false;
    /**
     * Grid positions checked in the current action mode, in the order they were checked. Entries
     * are toggled in onItemCheckedStateChanged and emptied in onDestroyActionMode.
     */
    List<Integer> items = new ArrayList<>();
    /**
     * Refreshed on each onResume. The share action needs it to be true.
     */
    boolean isConnected;
    ArrayList<Uri> imageUri = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the layout's root view to be a GridView. It is inflated with no parent
        // and returned as the fragment's whole view.
        gridView = (GridView) inflater.inflate(getLayoutResourceId(), null);

        if (gridView != null) {
            // An empty list means nothing has been loaded yet, so a scan starts. If the view is
            // recreated while this instance still holds data, the adapter is rebuilt from that
            // list without rescanning.
            if (data == null || data.isEmpty()) {
                getVideoScan();
            } else {
                try {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    gridAdapter = new PhotoVideoListAdapter(getActivity(), display, data, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                gridView.setAdapter(gridAdapter);
            }

            // This listener drives both the contextual action mode and the check overlay drawn on
            // each cell.
            gridView.setMultiChoiceModeListener(multiChoiceListener);
        }

        return gridView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the share chooser lands here, so the next onPause will clear the
        // selection again.
        openShare = false;

        try {
            /* Check for network connection */
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting also counts as connected. If the
            // NullPointerException below is caught, isConnected keeps its previous value.
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position selects the map in data, and its "DATA" entry is the
                    // file's absolute path.
                    File file = new File(data.get(position).get("DATA"));
                    FileUtils.tryPlayFile(getActivity(), file);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends selection mode whenever the fragment pauses, except while a share is open.
        clearMultiSelect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaCursor != null) {
            mediaCursor.close();
        }
    }

    /**
     * Unchecks every recorded position in the adapter and clears the grid's own choices. It then
     * ends the action mode by clicking the platform's close button, found by its "android"
     * resource id. That click leads to onDestroyActionMode. If the button is not found, the action
     * mode stays open and only an error is logged.
     */
    private void clearMultiSelect(){
        if(!openShare){
            if(!items.isEmpty()){
                for (Integer item : items) {
                    gridAdapter.removeChekedItem(item);
                }
                gridView.clearChoices();
                gridAdapter.removeAllChekedItems();
                int closeButtonResourceId = getActivity().getResources().getSystem().getIdentifier("action_mode_close_button", "id", "android");
                View doneButton = getActivity().findViewById(closeButtonResourceId);
                if(doneButton != null) {
                    doneButton.performClick();
                } else {
                    Log.e("NEW", "add doneButton.performClick();");
                }
            }
        }
    }


    protected AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {

        ImageView imageview;

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The subtitle is picked from the grid's checked count: 0 uses the "none" string, 1
            // the single-item format, and any larger count such as 3 the multiple format filled
            // with 3.
            final int checkedCount = gridView.getCheckedItemCount();
            mode.setSubtitle(checkedCount == 0 ? getString(R.string.format_items_checked_none) :
                    checkedCount == 1 ? String.format(getString(R.string.format_items_checked_one), checkedCount) :
                            String.format(getString(R.string.format_items_checked_multiple), checkedCount));

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the stored positions, then hides the overlay on each checked cell that is
            // currently on screen. An adapter position minus the first visible position gives the
            // child index: position 12 with first visible 8 is child 4. Off-screen cells return
            // null and are skipped.
            if(items.size() > 0){
                items.clear();
            }

            for (Integer item : gridAdapter.getAllChekedItems()) {
                int index = item.intValue();
                View view = gridView.getChildAt(index - gridView.getFirstVisiblePosition());
                if (view != null) {
                    ImageView imgView = (ImageView)view.findViewById(R.id.bg_to_switch);
                    if (imgView != null) {
                        imgView.setVisibility(View.GONE);
                    }
                }
            }

            gridAdapter.removeAllChekedItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.title_select_media);
            getActivity().getMenuInflater().inflate(R.menu.context_menu_videos, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return performAction(mode, item);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Converts the adapter position into a child index of the visible cells, the same way
            // as in onDestroyActionMode.
            int first = gridView.getFirstVisiblePosition(), index = position - first;
            View view = gridView.getChildAt(index);

            if (view != null) {
                ImageView imgView = (ImageView)view.findViewById(R.id.bg_to_switch);
                if (imgView != null) {
                    // The toggle follows the overlay's visibility, not the checked argument. A
                    // shown overlay means the cell was selected, so the position is removed from
                    // items and from the adapter; otherwise it is added. When the cell is off
                    // screen, view is null, so neither items nor the subtitle change.
                    if (imgView.isShown()) {
                        for (int i = 0; i < items.size(); i++) {
                            if (position == items.get(i).intValue()) {
                                items.remove(i);
                                break;
                            }
                        }

                        gridAdapter.removeChekedItem(position);
                        imgView.setVisibility(ImageView.GONE);
                    } else {
                        Log.e("NEW","add "+position+" / "+items);
                        items.add(position);

                        gridAdapter.addChekedItem(position);
                        imgView.setVisibility(ImageView.VISIBLE);
                    }
                }

                // Same subtitle rule as in onPrepareActionMode, applied after each toggle.
                final int checkedCount = gridView.getCheckedItemCount();
                mode.setSubtitle(checkedCount == 0 ? getString(R.string.format_items_checked_none) :
                        checkedCount == 1 ? String.format(getString(R.string.format_items_checked_one), checkedCount) :
                                String.format(getString(R.string.format_items_checked_multiple), checkedCount));
           }
        }
    };


    /**
     * Returns true for every menu id, including ones that match no case, so every click is
     * reported as handled.
     */
    protected boolean performAction(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Sharing needs a connected network and a current WiFi name that
                // WiFiUtils.isValidWiFiName rejects. Otherwise an explanatory dialog is shown, and
                // its button only closes it.
                if (isConnected && !WiFiUtils.isValidWiFiName(WiFiUtils.getWiFiName(getActivity()))) {
                    // Must be set before shareVideos, because the chooser pauses this fragment and
                    // clearMultiSelect checks this flag.
                    openShare = true;
                    shareVideos();
                } else {
                    DialogInterface.OnClickListener diaClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.share_not_title))
                            .setMessage(getString(R.string.share_not_message))
                            .setPositiveButton("Yes", diaClickListener).show();
                }
                break;
            case R.id.action_delete:
                // More than one file uses the plural format with the count, for example 3. Zero or
                // one uses the singular string.
                int nofFiles = items.size();
                String text = nofFiles > 1 ? String.format(getString(R.string.format_delete_camera_confirmation_files), nofFiles) :
                        getString(R.string.format_delete_camera_confirmation_file);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteVideos reads data by the positions in items, so it must run before
                        // data.clear(). The rescan then reloads the grid, and clearMultiSelect
                        // closes the action mode.
                        deleteVideos();
                        data.clear();
                        getVideoScan();
                        clearMultiSelect();
                    }
                };
                AlertDialogFragment.New(text, R.string.label_confirm_download, android.R.string.cancel, listener).show(getChildFragmentManager(), "Image delete on media on my phone");
                break;
        }
        return true;
    }

    protected void deleteVideos() {
        // Items are grid positions. MediaStore entries keep the _ID of their row; the .mov files
        // have none, so parseLong throws and the catch deletes that file by its path instead.
        for (int i = 0; i < items.size(); i++) {
            int index = items.get(i);
            try {
                long id = Long.parseLong(data.get(index).get(MediaStore.Video.Media._ID));
                Uri itemToDelete = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                getActivity().getContentResolver().delete(itemToDelete, null, null);
            } catch (Exception e) {
                String url = data.get(index).get("DATA");
                File file = new File(url);
                file.delete();

            }
        }

        // This refreshes the current adapter only. The grid gets a new adapter when the rescan
        // finishes with a non-empty list.
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Turns each checked position's file path into a content URI through FileProvider with the
     * authority "<package>.provider". getUriForFile throws IllegalArgumentException if no provider
     * with that authority covers the path. With nothing checked, uris is empty and nothing is
     * shared unless imageUri has entries.
     */
    private void shareVideos() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            int index = items.get(i);
            String url = data.get(index).get("DATA");
            File videoFile = new File(url);
            uris.add(FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", videoFile));
        }

        if (uris.size() == 0 && imageUri.size() > 0) {
            if (imageUri.size() > 0) {
                ImageUtils.shareImages(getActivity(), imageUri);
            }

        } else if (uris.size() > 0) {
            ImageUtils.shareVideos(getActivity(), uris);
        }
    }

    /**
     * With a KEY_ALBUM argument, the query keeps only rows whose BUCKET_ID equals that id. Without
     * it, the query returns every external video with an empty selection.
     */
    protected Cursor createCursor() {
        boolean isAlbum = getArguments() != null && getArguments().containsKey(KEY_ALBUM);
        if (isAlbum) {
            long albumId = isAlbum ? getArguments().getLong(KEY_ALBUM) : -1;

            /* Build query */
            String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
            String selectWhere = isAlbum ? String.format("`%s` = ?", MediaStore.Video.Media.BUCKET_ID) : "";
            String[] params = isAlbum ? new String[]{String.valueOf(albumId)} : null;
            return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selectWhere, params, null);

        } else {
            /* Build query */
            String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
            return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "", null,null);
        }
    }

    /**
     * Runs on the background thread from doInBackground. For each row of the main cursor it runs a
     * second query by _ID to read the DATA path, and it adds an entry only when that path is
     * non-null. Any exception is logged and stops the loop, and the main cursor is closed in
     * finally.
     */
    private void addVideoFilesFromCursor() {
        try {
            mediaCursor = createCursor();
            while (mediaCursor.moveToNext()) {

                String id = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));

                String[] filePathColumn = {MediaStore.Video.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePathColumn,
                                MediaStore.Video.Media._ID + "=?",
                                new String[]{id}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String thumbnailUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String url = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    if (thumbnailUrl != null && url != null) {
                        final String urlColumn = "DATA";
                        HashMap<String, String> videoData = new HashMap<>();
                        // Both path keys hold the file path. The click and delete code read "DATA";
                        // the delete finds the row by its _ID.
                        videoData.put("ImageColumns._ID", thumbnailUrl);
                        videoData.put(urlColumn, url);
                        videoData.put(MediaStore.Video.Media._ID, id);
                        data.add(videoData);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addVideoFilesFromCursor: " + e.getMessage());
        } finally {
            mediaCursor.close();
        }
    }

    /**
     * Shows a modal progress dialog on the calling thread before starting the load. onPostExecute
     * dismisses it.
     */
    private void getVideoScan() {
        progressDialog =  ProgressDialog.show(getActivity(), "", "Please Wait");
        new LoadVideoFiles().execute();
    }

    private class LoadVideoFiles extends AsyncTask <Cursor, Integer, List<HashMap<String, String>>> {

        @Override
        protected List<HashMap<String, String>> doInBackground(Cursor... params) {
            // MediaStore entries are added first, so .mov entries always come after them in the
            // grid.
            addVideoFilesFromCursor();

            boolean isAlbum = false;
            boolean isInternalStorageCam = false;

            Bundle arguments = getArguments();
            if (arguments != null){
                isAlbum = getArguments().containsKey(KEY_ALBUM);
                String albumName = getArguments().getString("album_name", "");
                isInternalStorageCam = albumName.equals("ActionCam");
            }

            // .mov files are added when no album is requested or the album name is "ActionCam".
            // Their maps have no _ID, which is why deleteVideos falls back to deleting by path for
            // them.
            if (!isAlbum || isInternalStorageCam) {
                List<File> files = FileUtils.getMovFiles();
                if (files != null) {
                    for (int i = 0; i < files.size(); i++) {
                        HashMap<String, String> videoData = new HashMap<>();
                        videoData.put("ImageColumns._ID", files.get(i).getAbsolutePath());
                        videoData.put("DATA", files.get(i).getAbsolutePath());
                        data.add(videoData);
                    }
                }
            }

            // Returns the field itself, so onPostExecute receives the same list the fragment
            // holds.
            return data;

        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> data) {
            // An empty result leaves the previous adapter, if any, in place. Only the dialog is
            // dismissed.
            if (data != null && !data.isEmpty()) {
                try {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    gridAdapter = new PhotoVideoListAdapter(getActivity(), display, data, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                gridView.setAdapter(gridAdapter);
            }
            progressDialog.dismiss();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Subclasses may override this, but the layout's root must be a GridView because of the cast
     * in onCreateView.
     */
    protected int getLayoutResourceId() {
        return R.layout.fragment_media_file_grid;
    }



}
