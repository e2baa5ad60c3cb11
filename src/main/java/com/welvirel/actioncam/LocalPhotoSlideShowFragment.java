/*
 * Shows local photos in a pager and, in slideshow mode, steps through a given list of media ids on
 * its own. In that mode a Timer ticks once a second on its own thread and raises a shared counter.
 * When the count reaches five, a message goes to a Handler that moves the pager on, and the
 * resulting page selection resets the counter. The ids and content URI come from arguments or
 * saved state in onCreate and are saved again with the instance state. Each id is turned into a
 * file path by querying that URI.
 */
package com.welvirel.actioncam;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrorio.polaroidinstantshare.util.CursorUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocalPhotoSlideShowFragment extends LocalSlideShowFragment {

    /**
     * Number of one-second timer ticks a page stays on screen before the slideshow advances.
     */
    private static final int SLIDESHOW_DELAY = 5;
    private static final int EVENT_PAGE_CHANGE = 1;

    String contentUri = null;
    long[] ids = null;
    /**
     * Seconds since the current page was selected. Both the timer thread and the page listener
     * write it, so all access goes through the synchronized methods below.
     */
    int counter = 0;

    /**
     * Thread-safe access of a shared <code>counter</code> variable
     * @return counter value
     */
    private synchronized int getCounter(){
        return counter;
    }

    /**
     * Thread-safe access of a shared <code>counter</code> variable
     * @param value value to be written
     */
    private synchronized void setCounter(int value){
        counter = value;
        // Only exact equality triggers the event, so one message is sent per count up from zero.
        // After a reset, ticks 1 to 5 send a single message at the fifth. Later ticks pass 5
        // without sending again until something sets the counter back to 0.
        if (counter == SLIDESHOW_DELAY) {
            handler.obtainMessage(EVENT_PAGE_CHANGE).sendToTarget();
        }
    }

    /**
     * Increments the <code>counter</code> variable by one
     */
    private synchronized void incCounter(){
        // Synchronized so the read and the write happen as one step relative to setCounter(0) from
        // the page listener. The nested synchronized calls reuse the lock already held.
        setCounter(getCounter()+1);
    }

    Timer timer = null;

    /**
     * Created when the fragment is constructed, so messages run on that thread's Looper rather
     * than on the timer thread. That lets the callback change the ViewPager.
     */
    Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == EVENT_PAGE_CHANGE) {

                // change page
                int index = (viewPager.getCurrentItem() < (viewPager.getAdapter().getCount() - 1)) ? (viewPager.getCurrentItem() + 1) : 0;
                // The next index wraps to 0 after the last page; with 4 pages the sequence is 0,
                // 1, 2, 3, 0. Smooth scrolling is used only for forward steps, so the wrap back to
                // 0 jumps directly.
                viewPager.setCurrentItem(index, index>0);

            }

            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state, when present, is preferred over the original arguments.
        Bundle data = (savedInstanceState != null) ? savedInstanceState : getArguments();

        // ids and contentUri stay null outside slideshow mode or when there is no data, and
        // SlideShowAdapter then reports 0 pages.
        if (data != null && isSlideshow) {

            ids  = data.getLongArray("media_files");
            contentUri = data.getString("media_uri");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isSlideshow) {
            outState.putLongArray("media_files", ids);
            outState.putString("media_uri", contentUri);
        }
    }

    @Override
    protected Cursor createCursor() {

        boolean albumSelected = getArguments() != null && getArguments().containsKey("album");
        // Without an "album" argument, albumSelected is false and the album id passed along is 0.
        long album = (albumSelected) ? getArguments().getLong("album") : 0;

        return CursorUtils.createPhotoCursor(getActivity(), albumSelected, album);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isSlideshow) {

            // In slideshow mode the pager shows pages from an adapter backed by the ids array.
            viewPager.setAdapter( new SlideShowAdapter() );

            // restart the slide show delay whenever the page changes
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    // Any selection, automatic or from a manual swipe, restarts the five-second
                    // wait.
                    setCounter(0);
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });

        }

        // The bottom bar is hidden whether or not a slideshow is running.
        bottomBar.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (isSlideshow) {

            // A new Timer is made on each resume, with the first tick after one second and then
            // one every second. onPause cancels it, so ticks stop while the fragment is paused.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    incCounter();
                }
            }, 1000, 1000);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected String getCursorDataColumnName() {
        return "_data";
    }

    class SlideShowAdapter extends BasePagerAdapter {
        @Override
        public int getCount() {
            return (ids != null)? ids.length : 0;
        }

        @Override
        protected String getImagePath(int position) {

            String[] proj = {"_data"};
            // Builds a selection such as `_id` = 42 from ids[position]. Locale.US keeps the number
            // in ASCII digits whatever the device locale.
            String selection = String.format(Locale.US, "`%s` = %d", "_id", ids[position]);
            Cursor c = getActivity().getContentResolver().query(Uri.parse(contentUri), proj, selection, null, null);

            String path = null;
            // path stays null when no row matches the id. The cursor is closed before returning in
            // either case.
            if(c.moveToFirst()) {
                path = c.getString(c.getColumnIndex("_data"));
            }

            c.close();
            return path;
        }
    }

}
