/*
 * Shows the splash layout for two seconds, then opens the licence agreement screen when
 * SharedPreferencesDal says one is needed, or the camera list otherwise. The choice is made once
 * in onCreate, and the delayed task opens that screen and finishes the splash.
 */
package com.welvirel.actioncam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bribenia.gnc_fitness.dal.SharedPreferencesDal;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity {

    /**
     * Two seconds, or 2000 ms, as needed by postDelayed.
     */
    private static final long SPLASH_DELAY = TimeUnit.SECONDS.toMillis(2);

    /**
     * Holds the delayed start so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        final Class activityClass;
        SharedPreferencesDal sharedPreferencesDal = new SharedPreferencesDal(this);
        if (sharedPreferencesDal.needAgreement()) {
            activityClass = LicenceAgreementActivity.class;
        } else {
            activityClass = CameraInfoListActivity.class;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, activityClass);
                startActivity(intent);
                // Finishing removes the splash, so back from the next screen does not return to
                // it.
                SplashActivity.this.finish();
            }
        }, SPLASH_DELAY);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash during the delay opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
