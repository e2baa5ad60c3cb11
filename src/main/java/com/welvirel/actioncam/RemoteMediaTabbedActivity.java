package com.welvirel.actioncam;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The files on the camera: its videos and its photos, each in a grid under its own tab.
 */
public class RemoteMediaTabbedActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_media_selection_tabbed);
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // Videos is added first, so the screen opens on the videos.
        tabHost.addTab(tabHost.newTabSpec("videos_tab").setIndicator(createMediaTypeTabIndicator(R.string.title_videos)),
                RemoteVideoGridFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("photos_tab").setIndicator(createMediaTypeTabIndicator(R.string.title_photos)),
                RemotePhotoGridFragment.class, null);
    }

    View createMediaTypeTabIndicator(int title) {
        TextView result = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator_media_type, new LinearLayout(this), false);
        result.setText(title);
        return result;
    }
}
