/*
 * Shows one type of camera file in a grid, with the type supplied by a subclass through
 * getFileType. onActivityCreated posts a message to the handler, which starts showFileList; that
 * method loads the list through RemoteStorage on a background task, retries every 1.5 s until the
 * list exists, then binds a RemoteFileAdapter. Multi-choice mode records checked positions in
 * items, and the action menu turns them into queues for DownloadThread or DeleteThread. Both run
 * in turn on a single-thread executor and report back as handler messages, which close progress
 * dialogs, update files and show results. Thumbnails come from the cache or are requested from
 * BitmapsLoad, whose result message stores the bitmap and refreshes the grid.
 */
package com.welvirel.actioncam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.jalrorio.polaroidinstantshare.ui.views.CheckableFrameLayout;
import com.lannotix.sbcapp.BaseItems.MultiPbItemInfo;
import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.Log.AppLog;
import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.SdkApi.FileOperation;
import com.lannotix.sbcapp.Tools.ConvertTools;
import com.lannotix.sbcapp.Utils;
import com.lannotix.sbcapp.View.Activity.VideoPbActivity;
import com.lannotix.wificam.app.common.BitmapsLoad;
import com.lannotix.wificam.app.common.WriteLogToDevice;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.fragments.dialogs.SimpleProgressDialogFragment;
import com.welvirel.actioncam.utils.DownloadThread;
import com.welvirel.actioncam.utils.FileUtils;
import com.welvirel.actioncam.utils.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RemoteMediaGridFragment extends Fragment {
    private static final String TAG = RemoteMediaGridFragment.class.getSimpleName();
    private static final String TAG_DOWNLOAD_ALERT_DIALOG = "download_alert_dialog";
    private static final String TAG_DOWNLOAD_PROGRESS_DIALOG = "download_progress_dialog";
    private static final String TAG_DELETE_PROGRESS_DIALOG = "delete_progress_dialog";

    /**
     * Private message codes that share the handler's switch with the DownloadThread and Constants
     * codes, so their values must differ from those, or the switch would have duplicate case
     * labels.
     */
    private static final int _SHOW_FILE_LIST = 7;
    private static final int _DELETE_PHOTO_DONE = 4;
    private static final int _DELETE_FILES_DONE = 8;

    protected GridView gridView;
    protected RemoteFileAdapter adapter;
    /**
     * Adapter positions of the checked cells, in the order they were checked.
     * onItemCheckedStateChanged fills it, onDestroyActionMode clears it, and the delete and
     * download queues are built from it.
     */
    List<Integer> items = new ArrayList();
    ImageCache cache;
    boolean openShare = false;
    /**
     * Set once any item's check state changes in the action mode, and reset on resume and when the
     * mode ends. ClearMultiselect does nothing while it is false.
     */
    boolean multichoise = false;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode, so the delete result can
     * end the mode.
     */
    ActionMode mMode = null;

    /**
     * Size of the last queue handed to DownloadThread, read by the download-done message to word
     * its summary.
     */
    private int downloadCount = 0;
    private ICatchFile lastDownloadedFile = null;
    /**
     * Set together with lastDownloadedFile when the user asks to play a file that is not on the
     * device yet. The next download-done message then plays that file instead of showing a
     * summary.
     */
    private boolean shouldPlayFileAfterDownload = false;

    /**
     * Created on the first showFileList run and reused by later runs.
     */
    ImageCache.ImageCacheParams cacheParams;
    /**
     * Runs on pause. It clears the grid's choices and the adapter's own list, then closes the
     * action mode by clicking the system close button. Closing the mode runs onDestroyActionMode,
     * which resets items, multichoise and mMode. A NullPointerException, raised when the grid or
     * adapter is not set yet, is ignored without logging.
     */
    private void ClearMultiselect() {
        if (openShare || !multichoise) {
            Log.e("NEW", "add doneButton.performClick();" + items.size());
            return;
        }
        try {
            gridView.clearChoices();
            adapter.removeAllChekedItems();
        } catch (NullPointerException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Close the action mode by clicking the system "done" button
        Resources systemResources = Resources.getSystem();
        // Looks up the framework's action-mode close button by its resource name. When that button
        // is not in the activity's view tree, the else branch only logs.
        final int buttonId_Done = systemResources.getIdentifier("action_mode_close_button", "id", "android");
        View doneButton = getActivity().findViewById(buttonId_Done);

        if(doneButton!=null)
            doneButton.performClick();
        else
            Log.e("NEW", "add doneButton.performClick();");

    }


    /**
     * Attached to the grid in showFileList. It keeps items and the mode subtitle in step with the
     * grid's checked state.
     */
    protected AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, final Menu menu) {
            int selectedCount = gridView.getCheckedItemCount();
            // Picks the subtitle from the count: 0 uses the "none" string, 1 the single format,
            // and any other count the plural format. For example, 3 checked gives the plural
            // format filled with 3.
            String title = selectedCount == 0 ? getString(R.string.format_items_checked_none) :
                    (selectedCount == 1 ? String.format(getString(R.string.format_items_checked_one), selectedCount) : String.format(getString(R.string.format_items_checked_multiple), selectedCount));
            actionMode.setSubtitle(title);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            if (items.size() > 0)
                items.clear();
            multichoise = false;
            mMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            mMode = actionMode;
            actionMode.setTitle(R.string.title_select_media);
            getActivity().getMenuInflater().inflate(R.menu.context_menu_remote_files, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return performAction(actionMode, menuItem);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The grid holds child views only for visible cells, so the child index is the
            // position minus the first visible position. For example, position 12 with first
            // visible 9 is child 3. An item off screen gives null here, and items is then left
            // unchanged.
            View v = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
            if (v != null) {
                CheckableFrameLayout checkableLayout = (CheckableFrameLayout) v.findViewById(R.id.chekableLay);
                if (checkableLayout != null) {
                    // The view's check state is read as the state before this change. A checked
                    // view means the item is being unchecked, so the first matching position is
                    // removed; otherwise the position is appended.
                    if (checkableLayout.isChecked()) {
                        for (int i = 0; i < items.size(); i++) {
                            if (position == items.get(i)) {
                                items.remove(i);
                                break;
                            }
                        }
                    } else {
                        items.add(position);
                    }
                }
            }

            boolean isSelected = gridView.getChildAt(position - gridView.getFirstVisiblePosition()).isSelected();
            int selectedCount = gridView.getCheckedItemCount();
            String title = selectedCount == 0 ? getString(R.string.format_items_checked_none) :
                    (selectedCount == 1 ? String.format(getString(R.string.format_items_checked_one), selectedCount) : String.format(getString(R.string.format_items_checked_multiple), selectedCount));
            mode.setSubtitle(title);
            multichoise = true;
        }
    };

    /**
     * Built without a Looper, so it runs on the thread that constructs the fragment. Background
     * work posts here so that all UI updates happen on that thread.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A result that arrives after the screen was left has nothing to show it on.
            if (getActivity() == null)
                return false;
            switch (msg.what) {
                case _SHOW_FILE_LIST:
                    Log.d(TAG, "_SHOW_FILE_LIST");
                    showFileList();
                    // Runs synchronously on the handler thread, while the file list itself loads
                    // on the background task that showFileList started.
                    getVideoList();
                    break;
                case DownloadThread._DOWNLOAD_PHOTO_ERR:
                    closeDownloadProgressDialog(TAG_DOWNLOAD_PROGRESS_DIALOG);
                    // A failed download ends the batch, so a later download is not taken for
                    // this one's play request.
                    shouldPlayFileAfterDownload = false;
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.message_download_error),
                            Toast.LENGTH_LONG
                    ).show();
                    break;
                case DownloadThread._DOWNLOAD_PHOTO_TO_SD_DONE:
                    closeDownloadProgressDialog(TAG_DOWNLOAD_PROGRESS_DIALOG);
                    // A play request from showStreamingErrorDialog turns this download into
                    // playback of that file, and the flag is cleared so later downloads show the
                    // summary again.
                    if (shouldPlayFileAfterDownload) {
                        shouldPlayFileAfterDownload = false;
                        playFile(lastDownloadedFile);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle(getActivity().getResources().getString(R.string.message_download_finished));
                        // downloadCount is the queue size set in startDownload, so this
                        // difference is the number of checked items left out of the queue. For
                        // example, 5 checked with 3 queued gives 2, and the message mentions
                        // skipped videos.
                        int calculateNotDownload = gridView.getCheckedItemCount() - downloadCount;
                        Log.e("NEW","calculateNotDownload "+calculateNotDownload);

                        String message = "";
                        // When some checked items were left out of the queue, video wording adds a
                        // note about skipped videos, while photo wording is unchanged. The count
                        // chooses singular or plural; for example, downloadCount 1 gives
                        // "Downloaded 1 video".
                        if(calculateNotDownload>0){
                            if (getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
                                if(downloadCount>1)
                                    message = "Downloaded " + downloadCount + " videos. \nSome videos have not been downloaded due to unsupported video resolution";
                                else message = "Downloaded " + downloadCount + " video. \nSome videos have not been downloaded due to unsupported video resolution";


                            } else {
                                if (downloadCount > 1) message = "Downloaded " + downloadCount + " photos";
                                else message = "Downloaded " + downloadCount + " photo";
                            }
                        }else{
                            if (getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
                                if (downloadCount > 1) message = "Downloaded " + downloadCount + " videos ";
                                else message = "Downloaded " + downloadCount + " video ";
                            } else {
                                if (downloadCount > 1) message = "Downloaded " + downloadCount + " photos ";
                                else message = "Downloaded " + downloadCount + " photo ";
                            }
                        }
                        builder.setMessage(message);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setCancelable(true);
                        alert.show();

                    }
                    break;
                case DownloadThread._DOWNLOAD_PHOTO_PROGRESS_NOTIFY:
                    // Bytes done (arg1) over total (arg2), computed as a double and then
                    // truncated. For example, 512 of 2048 gives 25. If arg2 were 0, the division
                    // would give NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
                    updateDownloadProgressDialog((int) ((double) msg.arg1 / msg.arg2 * 100), TAG_DOWNLOAD_PROGRESS_DIALOG);
                    break;
                case _DELETE_FILES_DONE:
                    closeDownloadProgressDialog(TAG_DELETE_PROGRESS_DIALOG);
                    // Nothing is reported deleted when the camera deleted none of the files.
                    if (!((Queue<?>) msg.obj).isEmpty())
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.message_deletion_finished),
                                Toast.LENGTH_LONG
                        ).show();

                    // Removes only the files the delete task reported, rebuilds the video list that
                    // playback looks positions up in, then refreshes the grid.
                    // Messages whose obj is not a queue skip the list update.
                    if (msg.obj != null && msg.obj instanceof Queue) {
                        //noinspection unchecked
                        files.removeAll((Queue<ICatchFile>) msg.obj);
                        getVideoList();
                        adapter.notifyDataSetChanged();
                    }
                    // Finishing the mode runs onDestroyActionMode, which clears items so stale
                    // positions are not reused after the list shrank.
                    if (mMode != null) {
                        mMode.finish();
                    }
                    break;
                case Constants.MESSAGE_LOAD_BITMAP_SUCCESS:
                    Log.d(TAG, "Thumbnail loaded.");
                    // The loader sends a ThreadInfo that carries the bitmap, the file handle and
                    // the position it was requested for.
                    RemoteMediaGridFragment.this.onBitmapLoaded((BitmapsLoad.ThreadInfo) msg.obj);
                    break;
                case Constants.MESSAGE_LOAD_BITMAP_FAILED:
                    // On failure only a log is written, and the cell keeps its placeholder image.
                    Log.d(TAG, String.format("Loading of bitmap failed for %d", ((BitmapsLoad.ThreadInfo) msg.obj).position));
                    break;
            }
            return false;
        }
    });
    /**
     * Backing list handed to the adapter when the adapter is first built. showFileList may later
     * assign a new list here, but an adapter that already exists keeps the list it was built with.
     */
    protected List<ICatchFile> files = new LinkedList<>();
    /**
     * A single worker runs downloads and deletes one after another, in the order they were
     * submitted.
     */
    protected ExecutorService executor = null;
    protected BitmapsLoad bitmapsLoader = null;
    protected CameraProperties cameraProperties = CameraProperties.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before any action can submit work; onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
        bitmapsLoader = BitmapsLoad.getInstance();
        bitmapsLoader.initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delete or download already queued still runs to its end.
        executor.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        multichoise = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        ClearMultiselect();
    }

    /**
     * Maps a date string to a section number. The map and the counter persist across getVideoList
     * calls, so a date keeps its number and new dates continue the count. For example, dates A, A,
     * B give A→1 and B→2, and a later call that adds C gives C→3.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    private int section = 1;
    FileOperation fileOperation = FileOperation.getInstance();

    /**
     * Returns null, leaving the global list untouched, when the file operation has no video list.
     * Files whose date does not convert are left out of the result.
     */
    public List<MultiPbItemInfo> getVideoList() {
        /** Builds the video list grouped into date sections and stores it globally */
        List<MultiPbItemInfo> infoList = new ArrayList<MultiPbItemInfo>();
        List<ICatchFile> fileList = fileOperation.getFileList(ICatchFileType.ICH_TYPE_VIDEO);
        if (null == fileList) {
            return null;
        }
        AppLog.d(TAG, "fileList size=" + fileList.size());
        for (int i = 0; i < fileList.size(); i++) {
            String timeMonthDay_afteadd = ConvertTools.getTimeByfileDate(fileList.get(i).getFileDate());
            if (null != timeMonthDay_afteadd) {
                if (!sectionMap.containsKey(timeMonthDay_afteadd)) {
                    sectionMap.put(timeMonthDay_afteadd, section);
                    infoList.add(new MultiPbItemInfo(fileList.get(i), sectionMap.get(timeMonthDay_afteadd)));
                    section++;
                } else {
                    infoList.add(new MultiPbItemInfo(fileList.get(i), sectionMap.get(timeMonthDay_afteadd)));
                }
            }
        }

        // Replaces the shared global list on every successful call.
        GlobalInfo.getInstance().videoInfoList = infoList;

        return infoList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        LinearLayout layout = new LinearLayout(getActivity());
        // The LinearLayout serves only as the parent for layout parameters; with attachToRoot
        // false, the grid itself is returned.
        gridView = (GridView) inflater.inflate(R.layout.fragment_media_file_grid, layout, false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // When the camera supports playback, only video items react: VideoPbActivity gets
                // the grid position. Otherwise any tapped file is played from a local copy, or
                // offered for download first.
                if(cameraProperties.supportVideoPlayback()) {
                    if (files.get(position).getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
                        Intent intent = new Intent();
                        // Pending thumbnail requests are cancelled before the playback screen
                        // opens.
                        bitmapsLoader.cancelAllTasks();
                        intent.putExtra("curfilePosition", position);
                        Log.d(TAG, "Selecting position:" + position);
                        intent.setClass(getActivity(), VideoPbActivity.class);
                        startActivity(intent);
                        WriteLogToDevice.writeLog("[Normal] -- PbMainActivity: ",
                                "start intent PbVideoActivity.class");
                    }
                }
                else{
                    final ICatchFile file = adapter.getItem(position);
                    playOrDownloadFile(file);
                }
            }
        });
        return gridView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A zero delay still queues the message, so showFileList runs after the current
        // main-thread work, once the view exists.
        handler.sendEmptyMessageDelayed(_SHOW_FILE_LIST, 0);
    }

    /**
     * Chooses which files RemoteStorage returns for this grid, and whether the download summary
     * uses video or photo wording.
     */
    abstract ICatchFileType getFileType();

    void onBitmapLoaded(BitmapsLoad.ThreadInfo threadInfo) {
        // The file is found by its handle, since threadInfo.position may index another file once
        // a delete shortened files. The bitmap is stored under the RemoteStorage hash key, so the
        // next getView finds it through getThumbnailFromCache.
        Log.e(TAG, "onBitmapLoaded is : " + threadInfo.mBitmap.getWidth() + " " + threadInfo.mBitmap.getHeight());
        for (ICatchFile file : files) {
            if (file.getFileHandle() == threadInfo.mFileHandle) {
                RemoteStorage.getCache().addBitmapToCache(RemoteStorage.getHashKey(file), threadInfo.mBitmap);
            }
        }
        // Rebinding the visible rows makes getView find the new bitmap in the cache.
        adapter.notifyDataSetChanged();
    }

    /** Actions */

    protected int getItemLayoutId() {
        // Row layout passed to the adapter; subclasses may override it.
        return R.layout.grid_remote_thumbnail;
    }

    /**
     * Returns true for delete and download so the menu event counts as handled, and false for any
     * other item.
     */
    protected boolean performAction(ActionMode mode, MenuItem item) {
        Log.e("NEW", "items " + items.size() + " / " + items);

        switch (item.getItemId()) {
            case R.id.action_delete:
                performDeleteAction();
                return true;
            case R.id.action_download:
                performDownloadAction();
                return true;
        }
        return false;
    }

    /**
     * The queue is built from items in the order of checking, after a guard on the grid's checked
     * count. The camera deletes nothing until the user confirms the dialog.
     */
    protected void performDeleteAction() {

        if (gridView.getCheckedItemCount() == 0) {
            return;
        }
        final RemoteFileAdapter adapter = (RemoteFileAdapter) gridView.getAdapter();
        final Queue<ICatchFile> downloadQueue = new LinkedList<>();
        for (int i = 0; i < items.size(); i++) {
            downloadQueue.add(adapter.getItem(items.get(i)));
        }

        // A count above 1 uses the plural format, otherwise the single format; for example, 3
        // files give the plural title filled with 3.
        String title = downloadQueue.size() > 1 ? String.format(getString(R.string.format_delete_confirmation), downloadQueue.size()) :
                String.format(getString(R.string.format_delete_confirmation_single), downloadQueue.size());
        AlertDialogFragment.New(title, R.string.label_confirm_download, android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startDelete(downloadQueue);
            }
        }).show(getChildFragmentManager(), TAG_DOWNLOAD_ALERT_DIALOG);
    }

    /**
     * Files of height 1440 are kept out of the queue unless Utils.is360camera() is true. File
     * sizes are summed into an int for the confirmation title.
     */
    protected void performDownloadAction() {

        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        RemoteFileAdapter adapter = (RemoteFileAdapter) gridView.getAdapter();
        final Queue<ICatchFile> downloadQueue = new LinkedList<>();
        int totalBytes = 0;
        int noofhiresskipped = 0;
        for (int i = 0; i < items.size(); i++) {
            ICatchFile fileToDownload = adapter.getItem(items.get(i));
            // When the checked-positions array has exactly one entry, a file that would be skipped
            // ends the action with a toast and no dialog.
            if (checkedItems.size() == 1) {

                if (fileToDownload.getFileHeight() != 1440 || Utils.is360camera()) {
                    downloadQueue.add(fileToDownload);
                    totalBytes = totalBytes + (int) fileToDownload.getFileSize();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.hi_res_vid_down), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (Utils.is360camera() || fileToDownload.getFileHeight() != 1440) {
                    downloadQueue.add(fileToDownload);
                    totalBytes = totalBytes + (int) fileToDownload.getFileSize();
                } else {
                    noofhiresskipped = noofhiresskipped + 1;
                }
            }
        }
        // When some files were skipped, a non-empty queue gets a generic confirmation, and an
        // empty queue gets only a toast.
        if (noofhiresskipped > 0) {
            if (downloadQueue.size() > 0) {
                AlertDialogFragment.New(getResources().getString(R.string.confirm_download), R.string.label_confirm_download, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startDownload(downloadQueue);
                    }
                }).show(getChildFragmentManager(), TAG_DOWNLOAD_ALERT_DIALOG);
            } else {

                String noDownloadmess = getResources().getString(R.string.hi_res_vid_down);

                Toast.makeText(getActivity(), noDownloadmess, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            String title = getString(R.string.format_download_confirmation);
            // The title is filled with the count, totalBytes / 655360 / 60 and the size in MiB.
            // For example, 78,643,200 bytes give 2.0 and 75.0.
            title = String.format(title, downloadQueue.size(), totalBytes / 655360.0 / 60.0, totalBytes / 1024.0 / 1024.0);
            AlertDialogFragment.New(title, R.string.label_confirm_download, android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startDownload(downloadQueue);
                }
            }).show(getChildFragmentManager(), TAG_DOWNLOAD_ALERT_DIALOG);
        }

    }


    /**
     * An empty queue does nothing and shows no dialog. downloadCount is set before submitting so
     * that the done message reads this batch's size. The dialog tag is the one that close and
     * update look up.
     */
    void startDownload(Queue<ICatchFile> downloadQueue) {
        if (!downloadQueue.isEmpty()) {
            SimpleProgressDialogFragment.New(R.string.dialog_message_download_progress)
                    .show(getChildFragmentManager(), TAG_DOWNLOAD_PROGRESS_DIALOG);

            downloadCount = downloadQueue.size();
            executor.submit(new DownloadThread(downloadQueue, handler, getActivity().getApplicationContext()));
        }
    }

    /**
     * Same pattern as startDownload; the DeleteThread drains the queue passed in.
     */
    void startDelete(Queue<ICatchFile> downloadQueue) {
        if (!downloadQueue.isEmpty()) {
            SimpleProgressDialogFragment.New(R.string.dialog_message_delete_progress)
                    .show(getChildFragmentManager(), TAG_DELETE_PROGRESS_DIALOG);
            executor.submit(new DeleteThread(downloadQueue));
        }
    }

    /**
     * Runs on the executor and deletes the files one at a time through RemoteStorage's file
     * operation.
     */
    protected class DeleteThread implements Runnable {

        private Queue<ICatchFile> downloadQueue;

        public DeleteThread(Queue<ICatchFile> downloadQueue) {
            this.downloadQueue = downloadQueue;
        }


        @Override
        public void run() {
            // Only the files the camera deleted are added to deleted. The caller's queue is empty
            // once this finishes.
            Queue<ICatchFile> deleted = new LinkedList<ICatchFile>();
            while (!downloadQueue.isEmpty()) {
                ICatchFile file = downloadQueue.remove();
                if (RemoteStorage.getFileOperation().deleteFile(file))
                    deleted.add(file);
            }

            // Delivered on the handler thread, where _DELETE_FILES_DONE removes exactly these
            // files from files.
            handler.obtainMessage(_DELETE_FILES_DONE, deleted).sendToTarget();
        }
    }

    /**
     * Two-argument obtainMessage is the (int what, Object obj) form, so msg1 is boxed into obj,
     * not placed in arg1.
     */
    void sendEvent(int event, int msg1) {
        Message msg = handler.obtainMessage(event, msg1);
        msg.sendToTarget();
    }

    /**
     * Shows a progress dialog on the calling thread, then does the loading in AsyncTask's shared
     * background executor. Returns at once when the fragment is not attached.
     */
    protected void showFileList() {
        Log.d(TAG, "Show file list");
        if (getActivity() == null)
            return;
        // Kept for the background work, which may end after the fragment was detached.
        final Activity activity = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.show();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // The cache params and the cache are created only once per fragment, and
                // RemoteStorage is initialised together with the cache, and again on each retry
                // after a list that was not available.
                if (cacheParams == null) {
                    cacheParams = new ImageCache.ImageCacheParams(activity.getApplicationContext(), getClass().getSimpleName());
                }
                try {
                    if (RemoteMediaGridFragment.this.cache == null || files == null) {
                        RemoteMediaGridFragment.this.cache = RemoteStorage.getCache() != null ? RemoteStorage.getCache() : ImageCache.findOrCreateCache(getFragmentManager(), cacheParams);
                        RemoteStorage.initFrom(fileOperation, cache);
                    }
                }catch(Exception e){e.printStackTrace();}
                // Replaces files with RemoteStorage's current list for this type, or with null
                // when that list is not ready.
                files = RemoteStorage.getFilesByType(getFileType());
                // The list is not ready, so the load is posted again 1.5 s later, but only while
                // the fragment is still added. This attempt's dialog is closed; the retry shows
                // its own.
                if (files == null) {
                    // Files not available yet, retry later
                    progressDialog.dismiss();
                    try {
                        if (isAdded())
                            handler.sendEmptyMessageDelayed(_SHOW_FILE_LIST, 1500);
                    } catch( NullPointerException e){
                        e.printStackTrace();
                    } catch( IllegalArgumentException e){
                    }
                    return;
                }
                if (gridView != null) {
                    gridView.setMultiChoiceModeListener(multiChoiceListener);
                    if (RemoteMediaGridFragment.this.adapter == null) {
                        // The adapter is built only once, around the list loaded at that time.
                        RemoteMediaGridFragment.this.adapter = new RemoteFileAdapter(activity, getItemLayoutId(), files);
                    }
                }
                // setAdapter and dismiss touch views, so they are posted back to the activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gridView.setAdapter(RemoteMediaGridFragment.this.adapter);
                        adapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * ArrayAdapter over the file list that binds thumbnails. chekedArray is a separate position
     * list, and ClearMultiselect empties it.
     */
    protected class RemoteFileAdapter extends ArrayAdapter<ICatchFile> {
        int layoutResourceId;
        List<Integer> chekedArray = new ArrayList<>();

        public RemoteFileAdapter(Context context, int layoutResourceId, List<ICatchFile> data) {
            super(context, layoutResourceId, 0, data);
            Log.i(TAG, "Creating new adapter");
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final ViewHolder holder;
            // Inflates and tags a holder only for new rows; recycled rows reuse their tagged
            // holder.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(layoutResourceId, null, false);
                holder = new ViewHolder();
                holder.thumbnailImageView = (ImageView) row.findViewById(R.id.thumbnail);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // The placeholder is reset on every bind, so a recycled row never shows the previous
            // file's thumbnail while the new one loads.
            holder.thumbnailImageView.setImageResource(R.drawable.empty_photo);
            // Records which position this row now shows, so the background lookup can tell whether
            // the row was reused before it finished.
            holder.position = position;

            // Load the thumbnail from the cache, or request it from the camera
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    // Reads the list from a background thread, at the moment the task runs.
                    ICatchFile file = getItem(position);

                    if (holder != null && file != null) {
                        Bitmap bmp = RemoteStorage.getThumbnailFromCache(file);
                        int fileHandle = file.getFileHandle();
                        if (bmp != null && holder.thumbnailImageView != null) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A row recycled for another position meanwhile keeps its own.
                                    if (holder.position == position)
                                        holder.thumbnailImageView.setImageBitmap(bmp);
                                }
                            });
                        } else {
                            // On a cache miss, BitmapsLoad fetches the thumbnail by handle and
                            // answers with MESSAGE_LOAD_BITMAP_SUCCESS, and onBitmapLoaded caches
                            // it. Each bind that misses the cache sends a new request.
                            bitmapsLoader.startLoadOneBitmap(fileHandle, handler, position, 0);
                        }
                    }
                }
            });


            return row;
        }

        /**
         * Removes only the first entry equal to val; remove(i) takes an int index here, not the
         * value.
         */
        public void removeChekedItem(int val) {
            for (int i = 0; i < chekedArray.size(); i++) {
                if (val == chekedArray.get(i)) {
                    chekedArray.remove(i);
                    return;
                }
            }
        }

        public void addChekedItem(int val) {
            chekedArray.add(val);
        }

        public List<Integer> getAllChekedItems() {
            return chekedArray;
        }

        public void removeAllChekedItems() {
            chekedArray.clear();
            return;
        }


        protected class ViewHolder {
            public ImageView thumbnailImageView;
            public int position;
        }
    }

    /**
     * Serves both the download and delete dialogs, chosen by tag, and does nothing when no dialog
     * with that tag is shown.
     */
    private void closeDownloadProgressDialog(String tag) {
        SimpleProgressDialogFragment progressDialog = (SimpleProgressDialogFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Changes the bar only when the fragment's dialog is a ProgressDialog.
     */
    private void updateDownloadProgressDialog(int progress, String tag) {
        SimpleProgressDialogFragment progressDialog = (SimpleProgressDialogFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (null != progressDialog) {
            Dialog dialog = progressDialog.getDialog();
            if (dialog instanceof ProgressDialog) {
                ProgressDialog progressBar = (ProgressDialog) dialog;
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * FileUtils checks the name for a local copy; if none is found, the user is offered a download
     * followed by playback.
     */
    private void playOrDownloadFile(ICatchFile file) {
        if (FileUtils.checkFileExists(file.getFileName())) {
            playFile(file);
        } else {
            showStreamingErrorDialog(file);
        }
    }

    /**
     * The file is looked up by name in FileUtils' video folder. A null file, possible when no play
     * request set lastDownloadedFile, is ignored.
     */
    private void playFile(ICatchFile file) {
        if (file == null) {
            return;
        }

        File videoFolder = FileUtils.getVideoFolder();
        File videoFile = new File(videoFolder, file.getFileName());
        FileUtils.tryPlayFile(getActivity(), videoFile);
    }

    /**
     * Play queues a one-file download and marks it for playback once it finishes; Cancel only
     * closes the dialog.
     */
    private void showStreamingErrorDialog(final ICatchFile file) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_alert)
                .setMessage(R.string.text_wait_for_playback)
                .setPositiveButton(R.string.label_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Queue<ICatchFile> downloadQueue = new LinkedList<>();
                        downloadQueue.add(file);
                        // Both fields are set before startDownload so they are in place when the
                        // done message arrives.
                        RemoteMediaGridFragment.this.shouldPlayFileAfterDownload = true;
                        lastDownloadedFile = file;
                        startDownload(downloadQueue);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

}
