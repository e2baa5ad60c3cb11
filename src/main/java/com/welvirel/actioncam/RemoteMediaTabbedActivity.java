package com.welvirel.actioncam;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The files on the camera: its videos, in a grid.
 */
public class RemoteMediaTabbedActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RemoteVideoGridFragment())
                    .commit();
        }
    }
}
