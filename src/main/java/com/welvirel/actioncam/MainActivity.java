/*
 * Sets up a custom action bar, creates and connects a MyCamera and publishes it through GlobalInfo
 * for other screens, then adds MainFragment on a fresh start. Resume and pause are reported to
 * ActionCamApplication.
 */
package com.welvirel.actioncam;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.MyCamera.MyCamera;

/**
 * The camera screen: opens the session with the camera on the phone's Wi-Fi, then shows
 * MainFragment, which closes the session when it goes.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        getActionBar().setCustomView(R.layout.action_bar_title);

        // A new camera is made and connected on every creation, recreation included, and it
        // replaces the one GlobalInfo held.
        MyCamera camera = new MyCamera();
        camera.connect();
        GlobalInfo.getInstance().setCurrentCamera(camera);

        // On recreation the fragment manager restores MainFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionCamApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActionCamApplication.activityPaused();
    }
}
