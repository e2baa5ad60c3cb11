package com.welvirel.actioncam;

import android.os.Bundle;

/**
 * Shows local photos full screen, one page each, or as a slide show of the selected ones.
 */
public class LocalSlideShowActivity extends SlideShowActivity<LocalSlideShowFragment> {

    @Override
    protected LocalSlideShowFragment createContent(Bundle savedInstanceState) {
        LocalSlideShowFragment fragment = new LocalPhotoSlideShowFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
