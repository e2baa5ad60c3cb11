/*
 * Shows the camera's stored files of one type as swipeable pages and lets the user delete or
 * download the page in view. onCreate reads the file type from the arguments or the saved state
 * and fetches the list from RemoteStorage; onActivityCreated then attaches the pager adapter and
 * the two button listeners. A confirmed action puts the current file in a queue and runs it on a
 * single-thread executor. Results come back as messages to the handler, which closes the progress
 * dialog by tag, shows a toast, removes deleted pages, or caches a loaded bitmap and sets it on
 * its page. The files list is shared by the adapter, BitmapsLoad, the handler and removePage, and
 * pager positions are indexes into it.
 */
package com.welvirel.actioncam;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.lannotix.wificam.app.common.BitmapsLoad;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.fragments.dialogs.SimpleProgressDialogFragment;
import com.welvirel.actioncam.utils.DownloadThread;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteSlideShowFragment extends SlideShowFragment {
    @SuppressWarnings("unused")
    public final static String TAG = RemoteSlideShowFragment.class.getSimpleName();

    /**
     * Key under which the file type is read from the arguments and written to the saved state;
     * without it onCreate loads no files.
     */
    public final static String TAG_FILE_TYPE = "file_type";

    /**
     * The delete and the download confirmation dialogs are both shown under this tag.
     */
    private static final String TAG_DOWNLOAD_ALERT_DIALOG = "download_alert_dialog";

    /**
     * closeDownloadProgressDialog looks the delete progress dialog up by this tag when
     * _DELETE_FILES_DONE arrives.
     */
    private static final String TAG_DELETE_PROGRESS_DIALOG = "delete_progress_dialog";

    /**
     * The download progress dialog is found by this tag on the error or finished message.
     */
    private static final String TAG_DOWNLOAD_PROGRESS_DIALOG = "download_progress_dialog";



    /**
     * These codes share msg.what with DownloadThread's codes 1, 2, 3 and 5 and the bitmap codes 10
     * and 11 in the handler, so any new code must avoid those values.
     */
    private final static int _DELETE_PHOTO_DONE = 4;

    private final static int _CANCEL_PHOTO_DOWNLOAD_SUCCESS = 6;

    private final static int _SHOW_FILE_LIST = 7;

    /**
     * DeleteThread sends this with the queue of files the camera deleted as msg.obj.
     */
    private final static int _DELETE_FILES_DONE = 8;

    private FrameLayout mRenderViewContainer;

    /**
     * Null until onCreate finds a file type; getItemCount then reports zero, so the pager has no
     * pages and both buttons do nothing.
     */
    List<ICatchFile> files;

    ICatchFileType fileType;

    /**
     * Replaced by a new instance each time removePage shortens the list.
     */
    SlideShowAdapter slAdapter;



    /**
     * With one thread, a queued delete and a queued download run one after the other in the order
     * they were submitted, never at the same time.
     */
    protected ExecutorService executor = null;

    ICatchFile curentFile;

    BitmapsLoad bitmapsLoad = new BitmapsLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onActivityCreated attaches the adapter, whose pages start bitmap loads.
        bitmapsLoad.initData();

        // Create thread pool
        executor = Executors.newSingleThreadExecutor();

        // After a recreate the saved state is used instead of the arguments; only the type is
        // kept, so the list is fetched again from RemoteStorage.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (null != args && args.containsKey(TAG_FILE_TYPE)) {
            fileType = (ICatchFileType) args.getSerializable(TAG_FILE_TYPE);
            // With no file operation the list is empty, so the slide show opens with no pages.
            files = RemoteStorage.getFileOperation() != null ? RemoteStorage.getFileOperation().getFileList(fileType)
                    : new ArrayList<ICatchFile>();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TAG_FILE_TYPE, fileType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delete or download already queued still runs to its end.
        executor.shutdown();
    }

    /**
     * Null-safe count used by the adapter and by each action and removal guard.
     */
    protected int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set first because ViewPager ignores setCurrentItem while it has no
        // adapter or no pages.
        slAdapter = new SlideShowAdapter();
        viewPager.setAdapter(slAdapter);
        viewPager.setCurrentItem(index);
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RemoteSlideShowFragment.this.performDeleteAction();
            }

        });
        downloadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RemoteSlideShowFragment.this.performDownloadAction();
            }

        });
    }

    private int getItem(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    protected void performDeleteAction() {
        // Nothing to delete while the list is empty or was never loaded.
        if (getItemCount() == 0)
            return;

        try {
            // The queue holds at most the current page's file, so its size is 1 and the
            // single-file text is filled with 1, or it stays empty when that entry is null.
            final Queue<ICatchFile> downloadQueue = new LinkedList<ICatchFile>();
            // Throws IndexOutOfBoundsException when the pager's position is past the end of the
            // list; the catch below then drops the action without a dialog.
            ICatchFile file = files.get(viewPager.getCurrentItem());
            if (file != null)
                downloadQueue.add(file);
            AlertDialogFragment.New(
                                                       String.format(
                                                               (downloadQueue.size() > 1 ?
                                                               getString(R.string.format_delete_confirmation):
                                                               getString(R.string.format_delete_confirmation_single)
                                                               ), downloadQueue.size()),
                                                       R.string.label_confirm_download,
                                                       android.R.string.cancel,
                                                       new DialogInterface.OnClickListener() {
                                                           @Override
                                                           public void onClick(final DialogInterface dialog, final int which) {
                                                               // Deletion starts only from the confirm button;
                                                               // cancel leaves the file alone.
                                                               startDelete(downloadQueue);
                                                           }
                                                       }).show(getChildFragmentManager(),
                    TAG_DOWNLOAD_ALERT_DIALOG);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    protected void performDownloadAction() {
        // Nothing to download while the list is empty or was never loaded.
        if (getItemCount() == 0)
            return;
        // A null entry leaves the queue empty, and startDownload then shows no dialog and submits
        // nothing.
        final ICatchFile file = files.get(viewPager.getCurrentItem());
        final Queue<ICatchFile> downloadQueue = new LinkedList<ICatchFile>();
        if (file != null)
            downloadQueue.add(file);

        AlertDialogFragment.New(
                getResources().getString(R.string.confirm_download),
                R.string.label_confirm_download, android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        startDownload(downloadQueue);
                    }
                }).show(getChildFragmentManager(), TAG_DOWNLOAD_ALERT_DIALOG);

    }


   /**
    * Receives results from DownloadThread, DeleteThread and BitmapsLoad on the looper of the
    * thread that created the fragment, so the views and the files list are touched there.
    */
   private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            // A result that arrives after the screen was left has nothing to show it on.
            if (getActivity() == null)
                return false;
            switch (msg.what) {
                // No action here; the progress dialog stays until an error or finished message
                // arrives.
                case DownloadThread._DOWNLOAD_PHOTO_DONE:
                    break;
                // download failed
                case DownloadThread._DOWNLOAD_PHOTO_ERR: {
                    closeDownloadProgressDialog(TAG_DOWNLOAD_PROGRESS_DIALOG);
                    Toast.makeText(getActivity(),
                            getString(R.string.message_download_error), Toast.LENGTH_LONG).show();
                    break;
                }
                // download finished
                case DownloadThread._DOWNLOAD_PHOTO_TO_SD_DONE: {
                    closeDownloadProgressDialog(TAG_DOWNLOAD_PROGRESS_DIALOG);
                    Toast.makeText(getActivity(),
                            getString(R.string.message_download_finished), Toast.LENGTH_LONG).show();
                    break;
                }
                // Ignored; DeleteThread reports with _DELETE_FILES_DONE instead.
                case _DELETE_PHOTO_DONE:
                    break;

                // bitmap loaded
                case Constants.MESSAGE_LOAD_BITMAP_SUCCESS:
                    // Bitmap messages carry a BitmapsLoad.ThreadInfo in obj. Both bitmap codes cast
                    // it without checking.
                    onBitmapLoaded((BitmapsLoad.ThreadInfo) msg.obj);
                    break;

                case _DELETE_FILES_DONE:
                    closeDownloadProgressDialog(TAG_DELETE_PROGRESS_DIALOG);
                    // msg.obj lists only the files the camera deleted, so a refused delete shows
                    // no message and keeps its page; each deleted file's page is removed.
                    for (ICatchFile deleted : (Queue<ICatchFile>) msg.obj) {
                        Toast.makeText(getActivity(),
                                getString(R.string.message_deletion_finished), Toast.LENGTH_LONG).show();
                        // For files a, b, c with b deleted, indexOf gives 1 and page 1 is removed;
                        // a file no longer in the list gives -1, and removePage then leaves the
                        // screen.
                        removePage(files.indexOf(deleted));
                    }

                    break;
                // bitmap loading failed
                case Constants.MESSAGE_LOAD_BITMAP_FAILED:
                    BitmapsLoad.ThreadInfo info = (BitmapsLoad.ThreadInfo) msg.obj;
                    Log.d("NEW", String.format("Loading of bitmap failed for %d", info.position));
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * An empty queue does nothing; otherwise the dialog is shown before the job is submitted, so
     * the result message can find it by tag.
     */
    void startDownload(Queue<ICatchFile> downloadQueue) {
        if (!downloadQueue.isEmpty()) {
            final SimpleProgressDialogFragment progress = SimpleProgressDialogFragment
                    .New(R.string.dialog_message_download_progress);
            progress.show(getChildFragmentManager(), TAG_DOWNLOAD_PROGRESS_DIALOG);
            executor.submit(new DownloadThread(downloadQueue, handler, getActivity()
                    .getApplicationContext()));
        }
    }

    /**
     * Same pattern as startDownload, with the delete dialog tag that the _DELETE_FILES_DONE case
     * closes.
     */
    void startDelete(Queue<ICatchFile> downloadQueue) {
        if (!downloadQueue.isEmpty()) {
            final SimpleProgressDialogFragment progress = SimpleProgressDialogFragment
                    .New(R.string.dialog_message_delete_progress);
            progress.show(getChildFragmentManager(), TAG_DELETE_PROGRESS_DIALOG);

            executor.submit(new DeleteThread(downloadQueue));
        }
    }

    /**
     * Serves both progress dialogs through the tag; when no fragment has that tag, nothing
     * happens.
     */
    private void closeDownloadProgressDialog(String tag) {
        final SimpleProgressDialogFragment progress = (SimpleProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag(tag);
        if (progress != null) {
            progress.dismiss();
        }

    }

    /**
     * Runs on the executor thread. It empties the given queue and reports the files the camera
     * deleted in one message at the end.
     */
    protected class DeleteThread implements Runnable {
        /**
         * The caller's queue itself, which run empties.
         */
        private Queue<ICatchFile> downloadQueue;

        public DeleteThread(final Queue<ICatchFile> downloadQueue) {
            this.downloadQueue = downloadQueue;
        }

        @Override
        public void run() {

            Queue<ICatchFile> deletedFiles = new LinkedList<ICatchFile>();


            // Each file is tried once; a file the camera refuses is dropped and does not appear in
            // the reported queue.
            while (!downloadQueue.isEmpty()) {
                ICatchFile file = downloadQueue.remove();
                if (RemoteStorage.getFileOperation().deleteFile(file))
                    deletedFiles.add(file);
            }

            // sending message back
            handler.obtainMessage(_DELETE_FILES_DONE, deletedFiles).sendToTarget();
        }
    }


    /**
     * One ImageView per file, tagged with the file handle so onBitmapLoaded can find it; the count
     * follows getItemCount, so pages drop as files are removed.
     */
    class SlideShowAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            ImageView img = new ImageView(container.getContext());

            ICatchFile file = files.get(position);
            // findViewWithTag in onBitmapLoaded matches the page by this handle, not by position.
            img.setTag(file.getFileHandle());

            // Hands the current list to the loader before each load.
            bitmapsLoad.setFiles(files);
            // The view starts empty; its bitmap is set later when the handler receives the load
            // result.
            bitmapsLoad.startLoadOneBitmap(file.getFileHandle(), handler, position, 1, false);


            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // Matches because instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }

    /**
     * Leaves the screen instead of removing when fewer than two items remain or the index is out
     * of range. The page at pageIndex is removed; the pager then stays at the current index.
     */
    public void removePage(int pageIndex)
    {
        // Removes only when at least two files remain and the index is valid: with three files and
        // index 1 the page goes, while with one file, or index -1, the screen is left.
        if(RemoteSlideShowFragment.this.getItemCount()>0 && pageIndex>=0 && pageIndex<RemoteSlideShowFragment.this.getItemCount() && RemoteSlideShowFragment.this.getItemCount() > 1) {

            // Read before the removal so the pager can return to the same position.
            int currentIndex = viewPager.getCurrentItem();
            files.remove(pageIndex);
            slAdapter.notifyDataSetChanged();
            if(files.isEmpty()) {
                getActivity().onBackPressed();
            }

            // A fresh adapter makes the pager rebuild every page from the shortened list.
            slAdapter = new SlideShowAdapter();
            viewPager.setAdapter(slAdapter);

            Log.e("NEW", "files size: " + files.size());
            if(RemoteSlideShowFragment.this.getItemCount() > currentIndex)
            {
                viewPager.setCurrentItem(currentIndex, true);
            }
            else
            {
                viewPager.setCurrentItem(currentIndex, true);
            }
            slAdapter.notifyDataSetChanged();
        }
        else
        {
            getActivity().onBackPressed();
        }
    }


    /**
     * The file is found by its handle, because info.position may index another file, or none, once
     * a page was removed while the load ran.
     */
    void onBitmapLoaded(BitmapsLoad.ThreadInfo info) {
        // Every file with the handle has the bitmap cached under its hash key, whether or not its
        // page is still shown.
        for (ICatchFile file : files) {
            if (file.getFileHandle() == info.mFileHandle) {
                RemoteStorage.getCache().addBitmapToCache(RemoteStorage.getHashKey(file), info.mBitmap);
            }
        }

        // Null when the page for this handle is not among the pager's current views; the bitmap is
        // then only cached.
        final ImageView img = (ImageView) viewPager.findViewWithTag(info.mFileHandle);
        Log.e("NEW", " info is " + info.mFileHandle+ " " + info.mBitmap);

        if( img != null ) {
            img.setImageBitmap(info.mBitmap);
        }
        else {
            Log.d("ISSUE", "Img is null");
        }
    }

}
