package com.jalrorio.polaroidinstantshare.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.welvirel.actioncam.R;

/**
 * This is the fragment that lists all the Media Grids for selection
 */
public abstract class MediaGridFragment extends Fragment {
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ALBUM_COLUMN = "album_column";
    protected GridView gridView;
    protected Cursor mediaCursor;
    protected ActionMode mMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // Any open action mode is finished before the grid goes, so it does not outlive its view;
        // onDestroyActionMode then clears mMode.
        if(mMode != null){
            mMode.finish();
        }
        if (mediaCursor != null) {
            mediaCursor.close();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the layout must be a GridView, or this cast throws.
        gridView = (GridView) inflater.inflate(getLayoutResourceId(), null);
        if(gridView != null){
            setGridAdapter();
            gridView.setMultiChoiceModeListener(multiChoiceListener);
        }

        return gridView;
    }

    private void setGridAdapter(){
        mediaCursor = createCursor();
        // With no cursor the grid gets no adapter and stays empty. The cursor is moved to its
        // first row before the adapter reads it.
        if(mediaCursor != null){
            mediaCursor.moveToFirst();
            gridView.setAdapter(createAdapter());
        }
    }

    /**
     * Creates a cursor for the undrelying grid items, each fragment processes the query differently.
     */
    protected abstract Cursor createCursor();

    protected abstract CursorAdapter createAdapter();

    /**
     * Listener for the multi-choice action mode of the grid.
     */
    protected AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener(){

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // The subtitle picks the none, one or multiple format by count; for example, 3 checked
            // items fill the multiple string with 3.
            int checkedItemsCount = gridView.getCheckedItemCount();
            actionMode.setSubtitle( checkedItemsCount == 0
                    ? getString(R.string.format_items_checked_none)
                    : checkedItemsCount == 1
                    ? String.format(getString(R.string.format_items_checked_one), checkedItemsCount)
                    : String.format(getString(R.string.format_items_checked_multiple), checkedItemsCount));
            // Kept so onDestroyView can finish the mode.
            mMode = actionMode;

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            mMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.setTitle(R.string.title_select_media);
            getActivity().getMenuInflater().inflate(getMenuResourceId(), menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // The subclass handles the click, and returning true marks it as handled.
            return performAction(actionMode, menuItem);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
            // The subtitle is updated on every check change so the shown count stays current.
            int checkedItemsCount = gridView.getCheckedItemCount();
            actionMode.setSubtitle( checkedItemsCount == 0
                    ? getString(R.string.format_items_checked_none)
                    : checkedItemsCount == 1
                    ? String.format(getString(R.string.format_items_checked_one), checkedItemsCount)
                    : String.format(getString(R.string.format_items_checked_multiple), checkedItemsCount));
        }
    };

    /**
     * Returns the layout resource id for a view that is used by the implementing class.
     */
    protected abstract int getLayoutResourceId();


    /**
     * Returns resource id for a menu to be used for the action mode.
     */
    protected abstract int getMenuResourceId();

    /**
     * Callback method for performing custom action based on the action id selected by the user.
     */
    protected abstract boolean performAction(ActionMode actionMode, MenuItem menuItem);

    /**
     * Returns an array of selectected items to perform any actions on.
     */
    protected abstract long[] getSelectedItemIds();

    /**
     * Deletes the selected images.
     */
    protected abstract void deleteImages();
}
