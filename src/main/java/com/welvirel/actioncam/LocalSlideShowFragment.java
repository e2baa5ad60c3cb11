/*
 * Pages local photos in one of two modes, chosen in onCreate from the saved state or arguments. In
 * the browsing mode, onActivityCreated, which runs after the base class has created the pager,
 * builds the subclass's cursor and a cursor adapter and jumps to the index. In slide show mode
 * neither is set here and the subclass supplies its own adapter. BasePagerAdapter is shared, so
 * either adapter only has to map a position to a file path. onDestroy closes the cursor.
 */
package com.welvirel.actioncam;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Base of the local photo viewers. Given "media_files" it is a slide show of those ids, which the
 * subclass pages; otherwise it pages the subclass's cursor in the order the grid shows it, the
 * cursor's last row first, starting at the tapped position.
 */
public abstract class LocalSlideShowFragment extends SlideShowFragment {

    protected boolean isSlideshow;
    private Cursor cursor;

    protected abstract Cursor createCursor();

    /**
     * Subclasses can override this to read the path from another column.
     */
    protected String getCursorDataColumnName() {
        return MediaStore.MediaColumns.DATA;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the arguments, so a recreated fragment decides its mode
        // from what it saved.
        Bundle data = (savedInstanceState != null) ? savedInstanceState : getArguments();
        isSlideshow = data != null && data.containsKey("media_files");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In slide show mode the cursor stays null and the pager is left for the subclass.
        if (!isSlideshow) {
            cursor = createCursor();
            viewPager.setAdapter(new CursorPagerAdapter());
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * One page a photo, shown from its file.
     */
    abstract class BasePagerAdapter extends PagerAdapter {

        protected abstract String getImagePath(int position);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            String path = getImagePath(position);
            if (path != null) {
                // A null path still yields a page, only an empty one; fit and centerInside scale
                // the file to the view's size.
                Picasso.get().load(new File(path)).fit().centerInside().into(image);
            }
            // The page view itself is the key object for the pager, which isViewFromObject matches
            // by identity.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class CursorPagerAdapter extends BasePagerAdapter {

        @Override
        public int getCount() {
            // With no cursor the pager has no pages.
            return cursor != null ? cursor.getCount() : 0;
        }

        @Override
        protected String getImagePath(int position) {
            // Pages run from the cursor's last row backwards: with 5 rows, page 0 reads row 4 and
            // page 4 reads row 0.
            cursor.moveToPosition(cursor.getCount() - position - 1);
            return cursor.getString(cursor.getColumnIndex(getCursorDataColumnName()));
        }
    }
}
