/*
 * onCreate reads the start page from the arguments, and onCreateView inflates the slide-show
 * layout and stores its pager and bottom-bar views in protected fields for subclasses.
 */
package com.welvirel.actioncam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the slide shows: a pager that starts at the "index" argument, over a bottom bar with
 * delete and download buttons.
 */
public abstract class SlideShowFragment extends Fragment {

    protected ViewPager viewPager;
    protected View bottomBar;
    protected View deleteImage;
    protected View downloadImage;
    /**
     * The start page; it stays 0 when there are no arguments or no "index" in them.
     */
    protected int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        // These fields are null until onCreateView runs, so subclasses use them from
        // onActivityCreated on, as LocalSlideShowFragment does.
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        bottomBar = view.findViewById(R.id.bottom_bar);
        deleteImage = view.findViewById(R.id.delete_image);
        downloadImage = view.findViewById(R.id.download_image);
        return view;
    }
}
