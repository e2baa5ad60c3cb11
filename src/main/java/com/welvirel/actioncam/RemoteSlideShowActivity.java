package com.welvirel.actioncam;

import android.os.Bundle;

/**
 * Shows the camera's files full screen, one page each, starting at the tapped one.
 */
public class RemoteSlideShowActivity extends SlideShowActivity<RemoteSlideShowFragment> {

    @Override
    protected RemoteSlideShowFragment createContent(Bundle savedInstanceState) {
        RemoteSlideShowFragment fragment = new RemoteSlideShowFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
